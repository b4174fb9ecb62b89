package mainthread

/**
 * Posts work to the main thread after a delay.
 */
interface PostToMainDelegate {
    fun postDelayed(runnable: Runnable, delayMillis: Long)
}

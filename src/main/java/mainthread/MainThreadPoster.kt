package mainthread

/**
 * Holds the delegate the engine side posts main-thread work through.
 */
object MainThreadPoster {
    @Volatile
    private var delegate: PostToMainDelegate? = null

    fun setDelegate(delegate: PostToMainDelegate?) {
        this.delegate = delegate
    }

    @JvmStatic
    fun post(runnable: Runnable, delayMillis: Long = 0L): Boolean {
        val d = delegate ?: return false
        d.postDelayed(runnable, delayMillis)
        return true
    }
}

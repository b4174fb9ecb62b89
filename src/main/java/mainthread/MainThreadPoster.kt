package mainthread

/**
 * Holds the delegate through which the engine side posts work to the main thread.
 */
object MainThreadPoster {
    @Volatile
    var delegate: PostToMainDelegate? = null
        private set

    fun setDelegate(delegate: PostToMainDelegate?) {
        this.delegate = delegate
    }
}

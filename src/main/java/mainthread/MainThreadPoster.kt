package mainthread

/**
 * Holds the delegate through which the engine side posts work to the main thread.
 */
object MainThreadPoster {
    private var delegate: PostToMainDelegate? = null

    fun setDelegate(delegate: PostToMainDelegate?) {
        this.delegate = delegate
    }
}

package app.eventbus

object EventBusInitGuard {
    private val lock = ByteArray(1)
    private var initialized = false

    fun checkInitialized() {
        // Reads the flag under the lock so all threads see the same state.
        synchronized(lock) {
            if (!initialized) {
                throw RuntimeException("Fatal! Getting default event-bus before setup might cause unexpected result.")
            }
        }
    }
}

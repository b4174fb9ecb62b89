package app.eventbus

object EventBusInitGuard {
    private val lock = ByteArray(1)
    private var initialized = false

    /** Called once the event bus is set up; checkInitialized passes from then on. */
    fun markInitialized() {
        synchronized(lock) {
            initialized = true
        }
    }

    fun checkInitialized() {
        // Reads the flag under the lock so all threads see the same state.
        synchronized(lock) {
            if (!initialized) {
                throw RuntimeException("Fatal! Getting default event-bus before setup might cause unexpected result.")
            }
        }
    }
}

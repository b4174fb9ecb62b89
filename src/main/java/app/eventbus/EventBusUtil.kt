/*
 * Wraps the default EventBus behind a setup check: the object's init marks the guard ready, and
 * every bus access checks it again.
 */
package app.eventbus

import app.log2.Logger2
import app.startup.StartupRegistry
import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    /**
     * Declared above init so that it is already set when init logs it.
     */
    private val TAG: String = EventBusUtil::class.java.simpleName

    init {
        Logger2.info(TAG, "EventUtilInit")
        StartupRegistry.register(this)
        EventBusInitGuard.markInitialized()
    }

    private val eventBus: EventBus
        get() {
            EventBusInitGuard.checkInitialized()
            return EventBus.getDefault()
        }

    fun isRegistered(subscriber: Any): Boolean {
        return eventBus.isRegistered(subscriber)
    }

    fun unregister(subscriber: Any) {
        // Skips unregistering subscribers that are not currently registered.
        if (isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }
}

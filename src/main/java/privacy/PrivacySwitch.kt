package privacy

import android.content.Context
import monitor.MonitorListener

/**
 * Holds the app's privacy monitor, which the hooks ask before a privacy-guarded call.
 */
object PrivacySwitch {

    lateinit var config: Config
        private set

    fun init(context: Context, listener: MonitorListener) {
        config = Config(context.applicationContext, listener)
    }

    class Config(val context: Context, private val listener: MonitorListener) {
        fun provider(): MonitorListener = listener
    }
}

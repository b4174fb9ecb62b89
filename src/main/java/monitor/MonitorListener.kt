package monitor

import app.log.Logger2
import app.log.PrivacyLogger

/**
 * What the privacy hooks ask and tell: whether the user agreed, and each guarded call made before that.
 */
open class MonitorListener {

    open fun onMethodCallIllegal(callerClassName: String, methodName: String, methodStack: String) {
        logger.e("onMethodCallIllegal", "$methodName called by $callerClassName before privacy agreed\n$methodStack")
    }

    open fun isAgree(): Boolean = false

    open val isEnabled: Boolean
        get() = true

    open val logger: Logger2
        get() = PrivacyLogger
}

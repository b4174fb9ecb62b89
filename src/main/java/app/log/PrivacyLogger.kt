/*
 * Singleton Logger2 that adds the "[PrivacyMethod] " prefix to every tag and forwards the call to
 * the logger field, so output can be redirected by reassigning it.
 */
package app.log

import privacy.PrivacySwitch

/**
 * 业务Logger，本身不支持输出能力，委托其他Logger执行
 */
object PrivacyLogger : Logger2 {

    var logger: Logger2 = AndroidLogger()

    override fun d(tag: String, message: String) {
        // Only debug output checks the privacy switch; the other levels always forward.
        if (!PrivacySwitch.config.provider().isEnabled) return
        logger.d("[PrivacyMethod] $tag", message)
    }

    override fun i(tag: String, message: String) {
        logger.i("[PrivacyMethod] $tag", message)
    }

    override fun w(tag: String, message: String) {
        logger.w("[PrivacyMethod] $tag", message)
    }

    override fun e(tag: String, message: String) {
        logger.e("[PrivacyMethod] $tag", message)
    }

}

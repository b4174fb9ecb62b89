/*
 * Holds mutable process-wide SDK settings. JvmField makes each one a plain static field that Java
 * code reads and writes directly, and any assignment is seen by all later readers.
 */
package app.config

import kotlin.jvm.JvmField

object SdkConstants {
    @JvmField
    var retryCount: Int = 5
    @JvmField
    var projectName: String = "melrilia"
    @JvmField
    var channelName: String = "melrilia"
    @JvmField
    var productName: String = "melrilia"
    @JvmField
    var appKey: String = "YOUR_APP_KEY"
    @JvmField
    var secretKeyA: String = "YOUR_SECRET_KEY_A"
    @JvmField
    var secretKeyB: String = "YOUR_SECRET_KEY_B"
    @JvmField
    var configRevision: Int = 26
    @JvmField
    var appId: Int = 10017
}

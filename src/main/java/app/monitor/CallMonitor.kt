/*
 * Declares what a call monitor exposes: status flags, an optional Frame, a caller check by method
 * and class name, hooks for reporting and recording events, an optional Logger2 record and a count
 * map keyed by string.
 */
package app.monitor

import app.frame.Frame
import app.log.Logger2
import java.util.HashMap

interface CallMonitor {

    val isInitialized: Boolean
    val isReady: Boolean
    val isActive: Boolean
    val isDebugging: Boolean

    val frame: Frame?

    fun isAllowedCaller(methodName: String, callerClassName: String): Boolean

    fun report(message: String)

    fun logEvent(method: String, event: String, desc: String)

    fun getRecord(): Logger2?

    fun recordCall(method: String, event: String, data: String)

    fun getCounts(): HashMap<String, Int>
}

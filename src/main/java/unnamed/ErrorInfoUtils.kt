/*
 * Flattens a throwable into three items: code, message and details for ErrorDetailException, or
 * else class name, text, and cause with stack trace.
 */
package unnamed

import android.util.Log

// ============ ErrorInfo 工具 ============

private fun Throwable.errorInfo(): List<Any?> {
	return when (this) {
		is ErrorDetailException -> listOf(code, message, details)
		else -> listOf(this::class.java.simpleName, toString(),
			"Cause: $cause, Stacktrace: ${Log.getStackTraceString(this)}")
	}
}

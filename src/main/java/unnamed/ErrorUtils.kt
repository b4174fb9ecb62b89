/*
 * Turns call outcomes into channel reply lists: a result becomes a one-element list, and an error
 * becomes three elements.
 */
package unnamed

import android.util.Log

/**
 * A FlutterError keeps its own code, message and details. Any other throwable yields its simple
 * class name, its toString text and the cause with the stack trace.
 */
internal fun wrapError(throwable: Throwable): List<Any?> {
  return if (throwable is FlutterError) {
    listOf(throwable.code, throwable.message, throwable.details,)
  } else {
    val name = throwable.javaClass.simpleName
    listOf(name, throwable.toString(), "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}")
  }
}

internal fun wrapResult(result: Any?): List<Any?> = listOf(result)

/*
 * Builds reply lists the same way ErrorUtils does, except that an ErrorInfoException, not a
 * FlutterError, keeps its own code, message and details. Other throwables give their class name,
 * text and stack trace.
 */
package unnamed

import android.util.Log

private fun throwableToList(throwable: Throwable): List<Any?> {
  return if (throwable is ErrorInfoException) {
    listOf(throwable.code, throwable.message, throwable.details)
  } else {
    val name = throwable.javaClass.simpleName
    listOf(name, throwable.toString(), "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}")
  }
}

private fun objectToList(value: Any?): List<Any?> = listOf(value)

/*
 * A throwable with a string code, a nullable message and details of any type, which ExceptionUtils
 * turns into a list.
 */
package unnamed

class ErrorInfoException(val code: String, override val message: String?, val details: Any?) : Throwable()

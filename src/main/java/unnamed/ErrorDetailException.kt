/*
 * A throwable that carries a string code, a nullable message and details of any type.
 */
package unnamed

class ErrorDetailException(val code: String, override val message: String?, val details: Any?) : Throwable()

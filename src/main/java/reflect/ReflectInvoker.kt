package reflect

import java.lang.reflect.Method

/**
 * Reflective calls made through one place, with the caller named as the privacy hooks name it.
 */
object ReflectInvoker {
    @JvmStatic
    fun invoke(method: Method, receiver: Any?, args: Array<out Any?>, callerClassName: String): Any? {
        return method.invoke(receiver, *args)
    }
}

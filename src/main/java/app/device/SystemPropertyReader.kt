/*
 * Reads a system property by loading android.os.SystemProperties with the context's class loader
 * and calling its get(String) through ReflectInvoker. Every exception is printed and swallowed, so
 * the caller gets an empty string on failure.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import reflect.ReflectInvoker

@SuppressLint("PrivateApi")
object SystemPropertyReader {
    @Throws(IllegalArgumentException::class)
    fun readSystemProperty(context: Context, key: String): String {
        var value = ""
        try {
            val cls: Class<*> = context.classLoader.loadClass("android.os.SystemProperties")
            //参数类型
            val type = arrayOf<Class<*>>(String::class.java)
            val get = cls.getMethod("get", *type)
            //参数
            val params = arrayOf<Any>(key)
            // A non-String or null result fails the cast. That failure is caught below, and the
            // value stays empty.
            value = ReflectInvoker.invoke(get,cls, params, "com/dorratro/base/util/SystemPropertiesProxy") as String
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }
}

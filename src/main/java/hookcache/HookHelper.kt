package hookcache

import android.util.Log
import privacy.PrivacySwitch
import java.util.concurrent.ConcurrentHashMap

/**
 * The privacy hooks' result cache. Before the user agrees, a guarded call is reported to the monitor and
 * answered as a cached null, so the system API is not reached.
 */
object HookHelper {
    private val results = ConcurrentHashMap<String, Any>()
    private object NullResult

    class CacheDTO(private val cached: Boolean, private val result: Any?) {
        fun hasCache(): Boolean = cached
        fun cachedResult(): Any? = result
    }

    fun queryPrivacyMethodCache(key: String, callerClassName: String): CacheDTO {
        val listener = PrivacySwitch.config.provider()
        if (!listener.isAgree()) {
            listener.onMethodCallIllegal(callerClassName, key, Log.getStackTraceString(Throwable()))
            return CacheDTO(true, null)
        }
        val result = results[key] ?: return CacheDTO(false, null)
        return CacheDTO(true, if (result === NullResult) null else result)
    }

    fun savePrivacyMethodResult(key: String, result: Any?, callerClassName: String): Any? {
        results[key] = result ?: NullResult
        return result
    }
}

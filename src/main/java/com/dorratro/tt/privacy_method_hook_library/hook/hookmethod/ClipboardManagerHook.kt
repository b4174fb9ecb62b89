/*
 * Takes the place of ClipboardManager.getPrimaryClip calls. It asks HookHelper for a cached result
 * under a fixed key and the caller's class name and returns it on a hit; otherwise it reads the
 * real clipboard and returns what savePrivacyMethodResult gives back.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import androidx.annotation.Keep
import com.dorratro.tt.asm_annotation.AsmMethodReplace
import hookcache.HookHelper
import kotlin.jvm.JvmStatic

@SuppressLint("HardwareIds", "MissingPermission", "NewApi")
@Keep
object ClipboardManagerHook {
    // 182: invokevirtual
    @JvmStatic
    @AsmMethodReplace(oriClass = ClipboardManager::class, oriAccess = 182)
    fun getPrimaryClip(manager: ClipboardManager, callerClassName: String): ClipData? {
        val key = "ClipboardManager#getPrimaryClip"

        val hit: HookHelper.CacheDTO = HookHelper.queryPrivacyMethodCache(key, callerClassName)
        if (hit.hasCache()) {
            // The cast is to a nullable ClipData, so a cached null comes back as null.
            return hit.cachedResult() as ClipData?
        }

        val actual = manager.getPrimaryClip()
        return HookHelper.savePrivacyMethodResult(key, actual, callerClassName) as ClipData?
    }
}

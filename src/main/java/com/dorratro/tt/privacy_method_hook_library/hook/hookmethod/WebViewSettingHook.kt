/*
 * Replaces WebSettings.getUserAgentString calls with a cached version: a HookHelper hit is
 * returned directly, otherwise the real user agent is read and handed to HookHelper to save.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.webkit.WebSettings

import androidx.annotation.Keep

import com.dorratro.tt.asm_annotation.AsmMethodReplace

import hookcache.HookHelper

import kotlin.jvm.JvmStatic

@Keep
object WebViewSettingHook {

    @JvmStatic
    @AsmMethodReplace(
        oriClass = WebSettings::class,
        oriAccess = 182 // invokevirtual
    )
    fun getUserAgentString(webSettings: WebSettings, callerClassName: String): String {
        val cacheDTO = HookHelper.queryPrivacyMethodCache("WebSettings#getUserAgentString", callerClassName)
        // Serve the cached result instead of calling the system API again
        if (cacheDTO.hasCache()) {
            return cacheDTO.cachedResult() as String? ?: ""
        }
        // An exception from reading or saving is printed, and the method falls through to return
        // an empty string that is never passed to HookHelper.
        try {
            val result = webSettings.userAgentString
            return HookHelper.savePrivacyMethodResult("WebSettings#getUserAgentString", result, callerClassName) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}

/*
 * Wraps static Settings.System.getString calls so that only the android_id lookup goes through
 * HookHelper's cache, keyed by setting name and caller class; other names go straight to the
 * platform.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.provider.Settings

import androidx.annotation.Keep

import com.dorratro.tt.asm_annotation.AsmMethodReplace

import hookcache.HookHelper

import kotlin.jvm.JvmStatic

@Keep
@SuppressLint("HardwareIds", "MissingPermission", "NewApi")
object SettingsSystemHook {

    @JvmStatic
    @AsmMethodReplace(
        oriClass = Settings.System::class,
        oriAccess = 184 // invokestatic
    )
    fun getString(resolver: ContentResolver, name: String, callerClassName: String): String? {
        // The name is part of the key, so android_id gives Settings$System#getString(android_id);
        // the escaped dollar keeps it literal instead of a string template.
        val key = "Settings\$System#getString($name)"

        return when (name) {
            "android_id" -> {
                val cacheDTO = HookHelper.queryPrivacyMethodCache(key, callerClassName)
                if (cacheDTO.hasCache()) {
                    cacheDTO.cachedResult() as String? ?: ""
                } else {
                    // A missing value is saved as an empty string, so this branch returns ""
                    // rather than null.
                    val value = Settings.System.getString(resolver, name) ?: ""
                    HookHelper.savePrivacyMethodResult(key, value, callerClassName) as String
                }
            }
            else -> {
                Settings.System.getString(resolver, name)
            }
        }
    }
}

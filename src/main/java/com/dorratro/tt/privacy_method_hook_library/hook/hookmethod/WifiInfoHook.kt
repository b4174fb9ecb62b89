package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.net.wifi.WifiInfo

import androidx.annotation.Keep

import com.dorratro.tt.asm_annotation.AsmMethodReplace

import hookcache.HookHelper

import kotlin.jvm.JvmStatic

@Keep
object WifiInfoHook {

    @JvmStatic
    @AsmMethodReplace(
        oriClass = WifiInfo::class,
        oriAccess = 182 // invokevirtual
    )
    fun getIpAddress(wifiInfo: WifiInfo, callerClassName: String): Int {
        val cacheDTO = HookHelper.queryPrivacyMethodCache("WifiInfo#getIpAddress", callerClassName)
        // Before consent the cache answers null, read as no address (0). The address itself is not
        // saved, since it changes with the network.
        if (cacheDTO.hasCache()) {
            return cacheDTO.cachedResult() as Int? ?: 0
        }
        return wifiInfo.ipAddress
    }
}

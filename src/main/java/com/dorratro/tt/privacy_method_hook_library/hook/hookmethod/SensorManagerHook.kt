/*
 * Stands in for SensorManager.getSensorList calls: it asks HookHelper for a result cached under a
 * fixed key and the caller's class name, and only on a miss calls the real API and passes the list
 * to HookHelper to save.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.annotation.SuppressLint
import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.annotation.Keep

import com.dorratro.tt.asm_annotation.AsmMethodReplace

import hookcache.HookHelper

import kotlin.jvm.JvmStatic

@SuppressLint("HardwareIds", "MissingPermission", "NewApi")
@Keep
object SensorManagerHook {

    @JvmStatic
    @AsmMethodReplace(
        oriClass = SensorManager::class,
        oriAccess = 182 // invokevirtual
    )
    fun getSensorList(sensorManager: SensorManager, type: Int, callerClassName: String): List<Sensor> {
        // The key ignores type, so a cached list is returned whatever sensor type is asked for.
        val cacheDTO = HookHelper.queryPrivacyMethodCache("SensorManager#getSensorList", callerClassName)
        // Serve the cached result instead of calling the system API again
        if (cacheDTO.hasCache()) {
            return cacheDTO.cachedResult() as List<Sensor>? ?: emptyList()
        }
        val result = sensorManager.getSensorList(type) ?: emptyList()
        return HookHelper.savePrivacyMethodResult("SensorManager#getSensorList", result, callerClassName) as List<Sensor>
    }
}

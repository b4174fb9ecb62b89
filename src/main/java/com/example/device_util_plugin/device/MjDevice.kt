package com.example.device_util_plugin.device

import android.content.Context

class MjDevice {

    companion object {

        /**
         * The native library loads once, when the companion is first used, before any nativeTTf
         * call.
         */
        init {
            System.loadLibrary("mjdevice")
        }

        fun getNativeDeviceId(context: Context): String? {
            val filesDir = context.applicationContext.filesDir.absolutePath
            return nativeTTf(filesDir)
        }

        // libmjdevice.so is not here: MjDeviceLibrary (stubs/) stands in for its nativeTTf.
        fun nativeTTf(filesDir: String): String? = MjDeviceLibrary.nativeTTf(filesDir)
    }
}

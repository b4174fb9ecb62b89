// Stand-in for the native device library libmjdevice.so (MjDevice.nativeTTf), not here: the
// device UUID it keeps in the app's files directory, made on first use.
package com.example.device_util_plugin.device

import java.io.File
import java.util.UUID

object MjDeviceLibrary {
    fun nativeTTf(filesDir: String): String? {
        val file = File(filesDir, ".mjdevice_uuid")
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            file.writeText(UUID.randomUUID().toString())
        }
        return file.readText()
    }
}

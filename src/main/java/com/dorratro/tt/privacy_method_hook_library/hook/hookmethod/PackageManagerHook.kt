/*
 * Static replacements for three PackageManager calls. Each takes the receiver as its first
 * parameter and the calling class name as its last, and forwards straight to the PackageManager
 * call with the remaining arguments.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.annotation.Keep
import com.dorratro.tt.asm_annotation.AsmMethodReplace
import kotlin.jvm.JvmStatic

@Keep
object PackageManagerHook {

    @JvmStatic
    @AsmMethodReplace(oriClass = PackageManager::class, oriAccess = 182) // invokevirtual
    fun getLaunchIntentForPackage(pm: PackageManager, packageName: String, callerClassName: String): Intent? {
        // callerClassName is not passed on; this answers null when the package has no launch
        // intent.
        return pm.getLaunchIntentForPackage(packageName)
    }

    @JvmStatic
    @AsmMethodReplace(oriClass = PackageManager::class, oriAccess = 182) // invokevirtual
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(pm: PackageManager, packageName: String, flags: Int, callerClassName: String): PackageInfo {
        return pm.getPackageInfo(packageName, flags)
    }

    @JvmStatic
    @AsmMethodReplace(oriClass = PackageManager::class, oriAccess = 182) // invokevirtual
    fun queryIntentActivities(pm: PackageManager, intent: Intent, flags: Int, callerClassName: String): List<ResolveInfo> {
        return pm.queryIntentActivities(intent, flags)
    }
}

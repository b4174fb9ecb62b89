/*
 * Reports whether a package declares a service with the given class name that is exported, enabled
 * and needs no permission. The package info is read through the hook wrapper, and any throwable
 * gives false.
 */
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook;

public class SystemUtils {
    public static boolean checkServiceExists(Context context, String packageName, String className) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = PackageManagerHook.getPackageInfo(pm, packageName, PackageManager.GET_SERVICES, "com/ss/android/socialbase/downloader/utils/SystemUtils");
            // The services array is null when the package declares no services, and the exception
            // that follows is caught, giving false.
            for (ServiceInfo info : pi.services) {
                if (!info.exported || !info.enabled || info.permission != null) {
                    continue;
                }
                if (info.name.equals(className)) {
                    ret = true;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}

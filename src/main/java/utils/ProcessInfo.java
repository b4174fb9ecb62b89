/*
 * Finds the current process's name. On Android P and later it uses the platform call; on older
 * versions it matches this process's pid in the activity manager's list of running processes.
 */
package utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** The name of the current process. */
public final class ProcessInfo {
    private ProcessInfo() {
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the context is null, the service or its list is missing, or no entry has
        // this pid.
        return null;
    }
}

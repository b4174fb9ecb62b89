/*
 * A base activity that keeps itself in ActivityStack while alive and runs a runtime permission
 * check. checkPermissions gathers the required permissions that are not yet granted and requests
 * them with code 1024. By default only the camera is required. When the user answers,
 * onRequestPermissionsResult re-checks, logs the outcome and passes the still-denied list to
 * onPermissionsChecked. onSaveInstanceState marks the saved bundle, so a recreation from it
 * relaunches the app instead of resuming.
 */
package gartavan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    /**
     * Grant state is queried fresh on each call, so an empty list means every required permission
     * is granted right now.
     */
    public List<String> getDeniedPermissions() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public List<String> getRequiredPermissions() {
        ArrayList<String> required = new ArrayList<>();
        if (isCameraRequired()) {
            required.add("android.permission.CAMERA");
        }
        if (isAudioRequired()) {
            required.add("android.permission.RECORD_AUDIO");
        }
        return required;
    }

    public boolean isCameraRequired() {
        return true;
    }

    public boolean isAudioRequired() {
        return false;
    }

    /**
     * This returns true only when nothing is denied. Otherwise it starts an asynchronous request,
     * returns false and leaves the answer to onRequestPermissionsResult.
     */
    public boolean checkPermissions() {
        int sdkInt = Build.VERSION.SDK_INT;
        List<String> deniedPermissions = getDeniedPermissions();
        if (deniedPermissions.size() > 0) {
            RecordService recordService = RecordService.getInstance();
            StringBuilder builder = new StringBuilder("permissions not granted, left size=");
            builder.append(deniedPermissions.size());
            recordService.recordEvent(RecordLevel.LOG_INFO, "androidPermission", "status", builder.toString(), "android_sdk", String.valueOf(sdkInt));
            // The code 1024 has to match the check in onRequestPermissionsResult; any other code
            // is logged as not granted.
            requestPermissions(deniedPermissions.toArray(new String[0]), 1024);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only onSaveInstanceState writes this marker, so finding it means the system recreated
        // this activity from saved state.
        if (bundle == null || !TextUtils.equals(bundle.getString("FINISH_WITH_EXCEPTION"), "T")) {
            ActivityStack.getInstance().push(this);
        } else {
            // Recreated from saved state: relaunch the app instead of resuming this screen.
            restartApp();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    public void onPermissionsChecked(List<String> list) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant state is re-read instead of using grantResults, so the outcome covers every
        // required permission, not only those in this request.
        List<String> deniedPermissions = getDeniedPermissions();
        if (requestCode == 1024 && deniedPermissions.size() <= 0) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "androidPermission", "status", "permissions granted, after user comfirm, enter sdk", "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "androidPermission", "status", "permissions not granted after user confirm, exit sdk", "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        }
        onPermissionsChecked(deniedPermissions);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // addUnique restores the entry if it was removed, without duplicating the one pushed in
        // onCreate.
        ActivityStack.getInstance().addUnique(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The marker is put before super, so it becomes part of the state that onCreate inspects.
        bundle.putString("FINISH_WITH_EXCEPTION", "T");
        super.onSaveInstanceState(bundle);
    }

    // Schedules the launch intent shortly in the future and kills the current process.
    private void restartApp() {
        PackageManager packageManager = getPackageManager();
        // Without a package manager no relaunch is scheduled, but onCreate still finishes the
        // activity.
        if (packageManager == null) {
            return;
        }
        PendingIntent restartIntent = PendingIntent.getActivity(this, Integer.MAX_VALUE, PackageManagerHook.getLaunchIntentForPackage(packageManager, getPackageName(), "com/alipay/face/ui/FaceBaseActivity"), PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) getSystemService("alarm")).set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        // The alarm is set 100 ms ahead, so it fires after this process dies and opens the launch
        // activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

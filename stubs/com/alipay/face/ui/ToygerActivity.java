// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.IZimFragmentCallBack;
import gartavan.PermissionActivity;
import java.util.List;

/**
 * The SDK's scan activity: once the camera permission is granted it shows the scan page named by the
 * "fragment" extra (an IZimFragment) and drives it as the SDK does: preview started, tips, a time bar
 * counting to TIME_LIMIT seconds, then a time-out alert whose OK retries and cancel leaves. The close
 * button leaves too. Denied permissions end the activity.
 */
public class ToygerActivity extends PermissionActivity {
  public static final int TIME_LIMIT = 20;
  /** What the permission check reported, and the page shown. */
  public List<String> deniedPermissions;
  public IZimFragment fragment;
  private final int containerId = View.generateViewId();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private int timeCost;
  private int retryCount;
  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      fragment.onTimeChanged(++timeCost, TIME_LIMIT);
      if (timeCost < TIME_LIMIT) {
        handler.postDelayed(this, 1000);
        return;
      }
      Log.i("ToygerActivity", "timed out: " + timeCost + "/" + TIME_LIMIT + " s");
      fragment.onMessageBoxShow("Timed out", "No face found, please try again", "Retry", "Exit",
          new IZimFragmentCallBack.MessageBoxCallBack() {
            @Override
            public void onOK() {
              fragment.hideMessageBox();
              fragment.onRetry(++retryCount);
              startTimer();
            }

            @Override
            public void onCancel() {
              finish();
            }
          });
    }
  };

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    FrameLayout container = new FrameLayout(this);
    container.setId(containerId);
    setContentView(container);
    if (checkPermissions()) {
      onPermissionsChecked(getDeniedPermissions());
    }
  }

  @Override
  public void onPermissionsChecked(List<String> denied) {
    deniedPermissions = denied;
    if (!denied.isEmpty()) {
      finish();
      return;
    }
    try {
      Fragment page = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).getDeclaredConstructor().newInstance();
      getFragmentManager().beginTransaction().add(containerId, page).commitNow();
      fragment = (IZimFragment) page;
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new IllegalStateException("no scan page: " + getIntent().getStringExtra("fragment"), e);
    }
    fragment.setCloseCallBack(this::finish);
    findViewById(containerId).post(this::cameraStarted); // once the page is laid out
  }

  private void cameraStarted() {
    fragment.onCameraPreviewBegin();
    // A 640x480 camera; in portrait its preview stands upright.
    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    fragment.onCameraSizeChanged(landscape ? 640 : 480, landscape ? 480 : 640);
    fragment.onFaceTipsUpdateFace("Face the screen", "");
    startTimer();
  }

  private void startTimer() {
    Log.i("ToygerActivity", "time bar 0/" + TIME_LIMIT + " s");
    timeCost = 0;
    fragment.onTimeChanged(0, TIME_LIMIT);
    handler.postDelayed(tick, 1000);
  }

  @Override
  public void onBackPressed() {
    if (fragment == null || !fragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacks(tick);
    super.onDestroy();
  }
}

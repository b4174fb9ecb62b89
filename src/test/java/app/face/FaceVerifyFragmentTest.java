/*
 * Tests the face verification page hosted in the SDK's activity; start launches that activity with
 * an extra naming the fragment class to show. One test grants the camera and walks the page
 * through tips, timer progress, the verify steps, a message box, back and close. The other leaves
 * the camera ungranted and checks that a denied permission request is recorded and finishes the
 * activity.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.ui.ToygerActivity;
import com.alipay.face.ui.overlay.CommAlertOverlay;
import harness.DartSide;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyFragmentTest {
  private static ToygerActivity start() {
    Application app = RuntimeEnvironment.getApplication();
    return DartSide.startActivity(ToygerActivity.class,
        new Intent(app, ToygerActivity.class).putExtra("fragment", FaceVerifyFragment.class.getName()));
  }

  @Test
  public void scanPageFollowsTheSdk() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ToygerActivity activity = start();
    // With the camera already granted, the denied list is empty rather than null.
    assertEquals(Collections.emptyList(), activity.deniedPermissions);
    FaceVerifyFragment page = (FaceVerifyFragment) activity.fragment;
    assertEquals(View.VISIBLE, page.getCloseButton().getVisibility());
    assertEquals("Face the screen", page.getTipsView().getText().toString());
    // The bar starts full at TIME_LIMIT, and after onTimeChanged(5, 20) it reads 15.
    assertEquals(ToygerActivity.TIME_LIMIT, page.getProgressBar().progress);
    page.onFaceTipsUpdateFace("Blink", "");
    assertEquals("Blink", page.getTipsView().getText().toString());
    page.onTimeChanged(5, 20);
    assertEquals(15, page.getProgressBar().progress);
    page.onVerifyBegin();
    page.onVerifyEnd();
    assertEquals(View.GONE, page.getProgressBar().getVisibility());

    List<String> answers = new ArrayList<>();
    // The box counts as shown only when onMessageBoxShow returns true. Its OK and Cancel buttons
    // each call the matching callback, recorded here in click order.
    assertTrue(page.onMessageBoxShow("T", "M", "OK", "Cancel", new IZimFragmentCallBack.MessageBoxCallBack() {
      @Override
      public void onOK() {
        answers.add("ok");
      }

      @Override
      public void onCancel() {
        answers.add("cancel");
      }
    }));
    CommAlertOverlay alert = page.getAlertOverlay();
    assertTrue(page.hasShowMessageBox());
    assertEquals("T M OK Cancel", alert.title.getText() + " " + alert.message.getText() + " " + alert.ok.getText() + " " + alert.cancel.getText());
    alert.ok.performClick();
    alert.cancel.performClick();
    assertEquals(List.of("ok", "cancel"), answers);
    // Back returns false here, and the close button is what finishes the activity.
    assertFalse(page.onBackPressed());
    page.getCloseButton().performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void permissionActivityReportsDeniedCamera() {
    ToygerActivity activity = start();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // 1024 is the request code the activity uses, and deniedPermissions stays null until a result
    // arrives.
    assertEquals(1024, request.requestCode);
    assertNull(activity.deniedPermissions);
    // Feeding back a denied result records CAMERA as denied and finishes the activity.
    activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(List.of(Manifest.permission.CAMERA), activity.deniedPermissions);
    assertTrue(activity.isFinishing());
  }
}

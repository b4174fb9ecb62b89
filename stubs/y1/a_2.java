// Stand-in for the one-tap phone login SDK's auth helper (y1.a_2), a sign-in service not served.
// It signs nobody in: auth (q) shows the page over the app's resumed activity with the theme's
// custom view, reports page-in code "200087", and its login button answers a token made from the
// appId/appKey it is given (at once where no page can show); closing the page (t) first answers
// "200020" (cancelled). getPhoneInfo (o) answers the operator of the device's SIM. Without appId or
// appKey both answer no JSON.
package y1;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import h2.c_2;
import java.lang.ref.WeakReference;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
  public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
  }

  public interface PageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
  }

  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());
  private WeakReference<Activity> resumed = new WeakReference<>(null);
  private c_2 theme;
  private PageInListener pageInListener;
  private Dialog page;
  private TokenListener pending;

  private a_2(Context context) {
    this.context = context.getApplicationContext();
    ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      public void onActivityResumed(Activity activity) { resumed = new WeakReference<>(activity); }
      public void onActivityCreated(Activity activity, Bundle state) {}
      public void onActivityStarted(Activity activity) {}
      public void onActivityPaused(Activity activity) {}
      public void onActivityStopped(Activity activity) {}
      public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
      public void onActivityDestroyed(Activity activity) {}
    });
  }

  public static a_2 m(Context context) {
    return new a_2(context);
  }

  public void u(c_2 theme) { this.theme = theme; }

  public void v(PageInListener listener) { pageInListener = listener; }

  /** Phone info: the SIM's operator, 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other. */
  public void o(String appId, String appKey, TokenListener listener) {
    if (isEmpty(appId) || isEmpty(appKey)) {
      listener.onGetTokenComplete(3000, null);
      return;
    }
    String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    String type = op == null ? "0" : op.matches("4600[027]") ? "1" : op.matches("4600[169]") ? "2"
        : op.matches("4600[35]|46011") ? "3" : "0";
    listener.onGetTokenComplete(3000, json("resultCode", "103000", "desc", "success", "operatorType", type));
  }

  public void q(String appId, String appKey, TokenListener listener) {
    if (isEmpty(appId) || isEmpty(appKey)) {
      listener.onGetTokenComplete(3000, null);
      return;
    }
    pending = listener;
    String token = "STsid" + UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + System.nanoTime()).getBytes())
        .toString().replace("-", "");
    Runnable login = () -> answer(json("resultCode", "103000", "desc", "success", "token", token, "TokenExpiresIn", "120"));
    if (!showPage(login)) main.post(login);
  }

  /** Closes the page; an auth still waiting is answered as cancelled. */
  public void t() {
    if (page != null) page.dismiss();
    page = null;
    answer(json("resultCode", "200020", "desc", "user cancelled"));
  }

  private void answer(JSONObject result) {
    TokenListener listener = pending;
    pending = null;
    if (listener != null) listener.onGetTokenComplete(3000, result);
  }

  /** Shows the page over the resumed activity; its login button runs login. False: no page to show. */
  private boolean showPage(Runnable login) {
    Activity activity = resumed.get();
    if (activity == null || activity.isFinishing() || theme == null) return false;
    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    if (theme.customView() != null) {
      if (theme.customView().getParent() != null) ((ViewGroup) theme.customView().getParent()).removeView(theme.customView());
      root.addView(theme.customView());
    }
    ImageView check = new ImageView(activity);
    check.setImageResource(activity.getResources().getIdentifier(theme.checkedImage(), "drawable", activity.getPackageName()));
    root.addView(check);
    TextView loginButton = new TextView(activity);
    loginButton.setText(theme.loginText());
    loginButton.setTextColor(theme.loginTextColor());
    loginButton.setOnClickListener(v -> login.run());
    root.addView(loginButton);
    page = new Dialog(activity, android.R.style.Theme_NoTitleBar);
    page.setContentView(root);
    page.show();
    if (pageInListener != null) pageInListener.onLoginPageInComplete("200087", json("resultCode", "200087", "desc", "page in"));
    return true;
  }

  private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

  private static JSONObject json(String... keyValues) {
    JSONObject o = new JSONObject();
    try {
      for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return o;
  }
}

/*
 * Drives the phone quick-login Pigeon API through the binary messenger with the API's own message
 * codec. `auth` blocks until the login page gets a tap, so each test schedules the tap on the main
 * looper before calling. The tests then check the response codes for the login, other-way and
 * close taps, plus the operator type that `getPhoneInfo` reports.
 */
package app.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.ixvator.wonderland.MainActivity;
import harness.DartSide;
import io.flutter.plugin.common.MessageCodec;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AuthResponse;
import unnamed.GetPhoneResponse;

/** Drives the PhoneQuickLogin pigeon channels as Dart does, on the one-tap login SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneQuickLoginPluginTest {
  /**
   * Prefix of every host API channel name; the method name is appended to form the full channel.
   */
  private static final String API = "dev.flutter.pigeon.phone_quick_login.PhoneQuickLogin.";
  private DartSide dart;
  private MessageCodec<Object> codec;

  @Before
  public void launch() throws Exception {
    dart = DartSide.launch(MainActivity.class, null);
    // Looked up by class name, since the replies carry `AuthResponse` and `GetPhoneResponse`
    // objects that only this codec encodes.
    codec = DartSide.codecNamed("unnamed.LoginMessageCodec");
  }

  private Object call(String method, String appId, String appKey) {
    // The reply is a list whose first element is the result object.
    return ((List<?>) dart.send(API + method, codec, Arrays.asList(appId, appKey)).value).get(0);
  }

  /** The user taps that view on the login page while auth waits. */
  private static void tapWhilePending(String view) {
    // Posted 100 ms later, so the click runs while `auth` is already showing the page and waiting.
    new Handler(Looper.getMainLooper()).postDelayed(() -> DartSide.click(view), 100);
  }

  @Test
  public void authShowsThePageAndAnswersTheToken() {
    // Taps the view carrying this text, which completes the login with a token.
    tapWhilePending("本机号码一键登录");
    AuthResponse auth = (AuthResponse) call("auth", "300012345678", "A1B2C3");
    assertEquals("103000", auth.getCode());
    assertTrue(auth.getToken().startsWith("STsid"));
    assertEquals("120", auth.getExpiresIn());
    assertTrue(dart.sent().stream().anyMatch(s -> s.channel.equals("dev.flutter.pigeon.phone_quick_login.PhoneQuickLoginCallback.onPageShow")));
    // Empty app id and key give "-1" without waiting for any tap.
    assertEquals("-1", ((AuthResponse) call("auth", "", "")).getCode());
  }

  @Test
  public void otherWayAndCloseAnswerWithoutAToken() {
    tapWhilePending("other_way");
    AuthResponse other = (AuthResponse) call("auth", "300012345678", "A1B2C3");
    assertEquals("80000", other.getCode());
    tapWhilePending("close_layout");
    AuthResponse closed = (AuthResponse) call("auth", "300012345678", "A1B2C3");
    assertEquals("200020", closed.getCode());
    assertEquals("", closed.getToken());
  }

  @Test
  public void phoneInfoAnswersTheOperator() {
    TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    // The operator code set here is what `getPhoneInfo` reads back; for this value it answers type
    // "2".
    shadowOf(tm).setSimOperator("46001");
    GetPhoneResponse info = (GetPhoneResponse) call("getPhoneInfo", "300012345678", "A1B2C3");
    assertEquals("2", info.getOperatorType());
    assertEquals("103000", info.getResultCode());
  }
}

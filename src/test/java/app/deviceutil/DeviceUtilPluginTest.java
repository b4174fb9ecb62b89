/*
 * Exercises the device info API through its Flutter channels, from the Dart side of a launched
 * activity. Each test sends calls with the API codec and unwraps the one-element replies. The
 * consent test also reads the events sent on the callback channels, which are decoded with their
 * own codec. The tests cover what is withheld before privacy consent, the ids and events after it,
 * login values read from and cleared in prefs, and fixed app and channel settings.
 */
package app.deviceutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import com.ixvator.wonderland.MainActivity;
import harness.DartSide;
import io.flutter.plugin.common.MessageCodec;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ChannelInfo;
import unnamed.DeviceIdV2GenerateDataParam;
import unnamed.GetAppConfigResponse;
import unnamed.GetDeviceIdResponse;
import unnamed.GetLoginUserResponse;
import unnamed.GetMdidResponse;
import unnamed.MdidSdkInitStartParam;

/** Drives the DeviceUtilApi pigeon channels as Dart does and watches the DeviceUtilCallback events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilPluginTest {
  private static final String API = "dev.flutter.pigeon.device_util_plugin.DeviceUtilApi.";
  private static final String CALLBACK = "dev.flutter.pigeon.device_util_plugin.DeviceUtilCallback.";
  private DartSide dart;
  private MessageCodec<Object> codec;

  @Before
  public void launch() throws Exception {
    dart = DartSide.launch(MainActivity.class, null);
    dart.codec(CALLBACK, DartSide.codecNamed("unnamed.DeviceUtilMessageCodec"));
    codec = DartSide.codecNamed("unnamed.ApiMessageCodec");
  }

  /** The method's reply value (pigeon wraps it in a one-element list). */
  private Object call(String method, Object... args) {
    // A call with no arguments is sent as a null message. An error reply is a three-element list,
    // so the size check fails with the method and the reply in its text.
    DartSide.Reply reply = dart.send(API + method, codec, args.length == 0 ? null : Arrays.asList(args));
    List<?> wrapped = (List<?>) reply.value;
    assertEquals(method + " " + reply, 1, wrapped.size());
    return wrapped.get(0);
  }

  @Test
  public void consentBringsTheIdsAndTheirEvents() {
    // Before consent, the ids and the MAC come back empty, and isPrivacyDenied reports true.
    call("setPrivacyIsAgree", false);
    assertEquals(true, call("isPrivacyDenied"));
    assertEquals("", call("getAndroidId"));
    assertEquals("", call("getMac"));
    assertEquals("", ((GetDeviceIdResponse) call("getDeviceIdResponse")).getDeviceId());

    call("setPrivacyIsAgree", true);
    // Waits 300 ms after consent before reading values, and waits again before reading the events.
    DartSide.waitMs(300);
    assertEquals(false, call("isPrivacyDenied"));
    String oaid = RuntimeEnvironment.getApplication().getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE).getString("oaid", null);
    assertEquals(oaid, ((GetMdidResponse) call("getMdidCached")).getOaid());
    assertEquals(oaid, ((GetMdidResponse) call("getMdid")).getOaid());

    // The same id comes from the response object, the plain getter and the asynchronous request.
    String id = ((GetDeviceIdResponse) call("getDeviceIdResponse")).getDeviceId();
    assertFalse(id.isEmpty());
    assertEquals(id, call("getDeviceId"));
    assertEquals(id, call("requestDeviceIdV2"));
    // What the next start reads back.
    assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("preference_new_deivce_id", Context.MODE_PRIVATE)
        .getString("preference_key_deivce_id_v2", null));
    DartSide.waitMs(300);

    List<String> events = dart.sent().stream().filter(s -> s.channel.startsWith(CALLBACK))
        .map(s -> s.channel.substring(CALLBACK.length())).collect(Collectors.toList());
    // Stage 1 (op "1") goes out as getIdsFinish, stage 2 as mdidSdkInitStart and stage 3 as getIdsStart, as the code sends them.
    assertEquals(Arrays.asList("getIdsFinish", "mdidSdkInitStart", "getIdsStart", "mdidSdkInitFinish", "deviceIdInitFinishCallback"), events);
    // Callback messages are argument lists. The parameter objects checked here are element 0 of
    // getIdsFinish and element 1 of deviceIdInitFinishCallback.
    MdidSdkInitStartParam start = (MdidSdkInitStartParam) ((List<?>) dart.sent().stream()
        .filter(s -> s.channel.equals(CALLBACK + "getIdsFinish")).findFirst().get().message).get(0);
    assertEquals("1", start.getOp());
    // The new id's date is on the device's clock: today.
    DeviceIdV2GenerateDataParam generated = (DeviceIdV2GenerateDataParam) ((List<?>) dart.sent().stream()
        .filter(s -> s.channel.equals(CALLBACK + "deviceIdInitFinishCallback")).findFirst().get().message).get(1);
    // LocalDate.toString gives yyyy-MM-dd, so the total date must begin with today's date in that
    // form.
    assertTrue(generated.getTotalDate(), generated.getTotalDate().startsWith(LocalDate.now().toString()));
  }

  @Test
  public void deviceValuesAfterConsent() {
    // ANDROID_ID is written into secure settings before consent, so getAndroidId returns it
    // afterwards.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    call("setPrivacyIsAgree", true);
    assertEquals(Build.BRAND, call("getBrand"));
    assertEquals(Build.VERSION.RELEASE, call("getOsVersion"));
    assertEquals("a1b2c3", call("getAndroidId"));
    // With isUseChinese true, the name still equals Build.MODEL in this test environment.
    assertEquals(Build.MODEL, call("getDeviceName", true));
    assertFalse(((unnamed.GetIpResponse) call("getIp")).getIp().isEmpty());
  }

  @Test
  public void loginUserIsReadFromPrefsAndCleared() {
    // The app's prefs are those of the Application AppPrefs holds.
    Context ctx = app.util2.AppPrefs.getApplication();
    // The default prefs file is named after the package plus "_preferences". commit writes
    // synchronously, so the next call reads these values.
    ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
        .putString("acc", "13800000000").putString("pwd", "5f4dcc3b").commit();
    GetLoginUserResponse user = (GetLoginUserResponse) call("getLoginUser");
    assertEquals("13800000000", user.getAccount());
    assertEquals("5f4dcc3b", user.getMd5pwd());
    // Once clearCredentials replies true, the account reads back empty.
    assertEquals(true, call("clearCredentials"));
    assertEquals("", ((GetLoginUserResponse) call("getLoginUser")).getAccount());
  }

  @Test
  public void appConfigAndChannel() {
    GetAppConfigResponse config = (GetAppConfigResponse) call("getAppConfig");
    // The app id, version name, channel and alias are fixed values of this build, and no extra
    // params are set.
    assertEquals("melrilia", config.getAppStringId());
    assertEquals("2.8.8", config.getVersionName());
    ChannelInfo channel = (ChannelInfo) call("getChannelInfo");
    assertEquals("official", channel.getChannel());
    assertEquals("official", channel.getAlias());
    assertTrue(((java.util.Map<?, ?>) call("getExtraParams")).isEmpty());
  }
}

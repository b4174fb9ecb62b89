/*
 * Checks the app-store jump channel. A store counts as present once a package is registered on the
 * shadowed device as handling VIEW intents for the `market` scheme. Each call answers false while
 * no matching store is installed. Once a store is installed, the call answers true and starts an
 * activity aimed at one store package, which the test reads back from the shadow application.
 */
package app.market.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.ixvator.wonderland.MainActivity;
import harness.DartSide;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives "app_market_jump" as Dart does, on a device given app stores that handle market://. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketJumpPluginTest {
  private DartSide dart;

  @Before
  public void launch() {
    dart = DartSide.launch(MainActivity.class, null);
    // Sets up the shadowed device before any store is installed, so the first call in each test
    // sees no store.
    DartSide.device();
  }

  /**
   * Registers `pkg` as an activity handling `ACTION_VIEW` with a `market:` URI.
   */
  private static void installStore(String pkg) {
    DartSide.install(pkg, Intent.ACTION_VIEW, "market");
  }

  private Object jump(String method, Object args) {
    return dart.invoke("app_market_jump", method, args).value;
  }

  @Test
  public void jumpToMarketOpensTheChannelsStore() {
    // Answers false while no store handling `market:` is installed.
    assertEquals(false, jump("jumpToMarket", Collections.singletonMap("channel_id", "B59898292.mj_zr")));
    installStore("com.tencent.android.qqdownloader");
    installStore("com.xiaomi.market");
    // With both stores installed, this channel id selects the second package, and the intent
    // carries the app's own id in its details URI.
    assertEquals(true, jump("jumpToMarket", Collections.singletonMap("channel_id", "B59898292.MJ_ZR")));
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("com.xiaomi.market", opened.getPackage());
    assertEquals("market://details?id=com.ixvator.wonderland&th_name=need_comment", opened.getDataString());
    // A missing `channel_id` key gives an error reply with this code rather than false.
    assertEquals("CHANNEL_ID_NULL", dart.invoke("app_market_jump", "jumpToMarket", Collections.emptyMap()).errorCode);
  }

  @Test
  public void jumpToGooglePlayOpensTheInstalledPlayStore() {
    assertEquals(false, jump("jumpToGooglePlay", null));
    installStore("com.android.vending");
    assertEquals(true, jump("jumpToGooglePlay", null));
    assertEquals("com.android.vending", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
  }
}

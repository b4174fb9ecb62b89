/*
 * Drives the app's start-up code under Robolectric, with DartSide acting as the Dart end of the
 * Flutter engine. Each test launches an activity, calls the "MainActivity" method channel, and
 * then reads what the shadow application recorded: started services, foreground notifications and
 * task state. Robolectric only records service starts, so the tests pull each intent with
 * getNextStartedService and deliver it themselves through DartSide.startService or onStartCommand.
 * The idle calls must come before those reads, or work posted to the main looper is not yet
 * recorded.
 */
package com.ixvator.wonderland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.google.gson.Gson;
import com.rennonix.ga.app.GePushActivity;
import harness.DartSide;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

/** The start path: the Application, MainActivity's "MainActivity" channel, the services and the push trampoline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  /**
   * The application of the current sandbox; its shadow is where started services and activities
   * queue until read.
   */
  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  @Test
  public void getLaunchNotificationAnswersTheTenExtras() {
    // Only two extras are set, yet ten keys come back, so the activity fills the rest with
    // defaults, as the "-1" act_id and empty tt_link show.
    Intent launch = new Intent(app(), MainActivity.class).putExtra("title", "t").putExtra("task_id", "9");
    DartSide dart = DartSide.launch(MainActivity.class, launch);
    DartSide.Reply reply = dart.invoke("MainActivity", "getLaunchNotification", null);
    Map<?, ?> json = new Gson().fromJson((String) reply.value, Map.class);
    assertEquals(10, json.size());
    assertEquals("-1", json.get("act_id"));
    assertEquals("t", json.get("title"));
    assertEquals("9", json.get("task_id"));
    assertEquals("", json.get("tt_link"));
    // An unknown method gets a null reply, which DartSide reports as notImplemented.
    assertEquals("notImplemented", dart.invoke("MainActivity", "noSuchMethod", null).kind);
    assertEquals("success", dart.invoke("MainActivity", "gc", null).kind);
  }

  @Test
  public void enterRoomStartsTheForegroundServiceAndLogoutStopsIt() {
    // Without this grant enterRoom starts no service; the next test checks that case.
    shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    DartSide dart = DartSide.launch(MainActivity.class, null);
    // device() drains whatever the launch queued, so the next started service read below can only
    // come from enterRoom.
    DartSide.device();
    DartSide.Reply reply = dart.invoke("MainActivity", "enterRoom", Map.of("title", "Room 7", "content", "singing"));
    assertEquals("success", reply.kind);
    // Runs any start that enterRoom posted to the main looper so it is recorded before it is read.
    DartSide.idle();
    Intent start = shadowOf(app()).getNextStartedService();
    assertEquals(new ComponentName(app(), AppForegroundService.class), start.getComponent());

    // The recorded intent is delivered here: the service is created and then given onStartCommand.
    AppForegroundService service = DartSide.startService(AppForegroundService.class, start);
    ShadowService shadow = shadowOf(service);
    // The service goes foreground with id 1001, with the room title and content as the
    // notification's title and text.
    assertEquals(1001, shadow.getLastForegroundNotificationId());
    assertEquals("Room 7", shadow.getLastForegroundNotification().extras.getString("android.title"));
    assertEquals("singing", shadow.getLastForegroundNotification().extras.getString("android.text"));

    assertEquals("success", dart.invoke("MainActivity", "logoutTakingRoom", null).kind);
    DartSide.idle();
    Intent stop = shadowOf(app()).getNextStartedService();
    assertEquals("com.ixvator.wonderland.service.stop", stop.getAction());
    // Delivered directly rather than through DartSide.startService, so this same instance keeps
    // running and its shadow can be checked afterwards.
    service.onStartCommand(stop, 0, 2);
    assertTrue(shadow.isStoppedBySelf());
  }

  @Test
  public void enterRoomWithoutRecordAudioStartsNothing() {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    DartSide.device();
    // The call still replies success when the permission is missing; only the service start is
    // skipped.
    assertEquals("success", dart.invoke("MainActivity", "enterRoom", Map.of()).kind);
    DartSide.idle();
    assertEquals(null, shadowOf(app()).getNextStartedService());
  }

  @Test
  public void backAndMemoryCallsReachDart() {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    dart.back();
    // The trim level must reach Dart unchanged, as an Integer argument of onTrimMemory.
    dart.activity.onTrimMemory(40);
    // The back press is forwarded to Dart as onBackPressed instead of finishing the activity at
    // once.
    assertTrue(dart.sent().stream().anyMatch(s -> s.channel.equals("MainActivity") && s.isCall("onBackPressed")));
    assertTrue(dart.sent().stream().anyMatch(s -> s.isCall("onTrimMemory")
        && Integer.valueOf(40).equals(((io.flutter.plugin.common.MethodCall) s.message).arguments)));
    // Dart did not handle the back press: the task goes to the background, the activity stays.
    dart.invoke("MainActivity", "onBackPressedCallBack", false);
    assertFalse(dart.activity.isFinishing());
    assertTrue(shadowOf(dart.activity).isTaskMovedToBack());
  }

  @Test
  @Config(instrumentedPackages = "com.rennonix.ga.app") // a new process: a sandbox of its own, no MainActivity yet
  public void pushTapStartsMainActivityWithTheExtras() {
    // GePushActivity starts another activity; DartSide.launch follows it to the FlutterActivity,
    // whose channel must then report the push extras.
    Intent push = new Intent(app(), GePushActivity.class).putExtra("act_id", "12").putExtra("tt_link", "tt://x");
    DartSide dart = DartSide.launch(GePushActivity.class, push);
    Map<?, ?> json = new Gson().fromJson((String) dart.invoke("MainActivity", "getLaunchNotification", null).value, Map.class);
    assertEquals("12", json.get("act_id"));
    assertEquals("tt://x", json.get("tt_link"));
  }

  @Test
  public void uncaughtExceptionIsWrittenToTheLogFile() throws Exception {
    // The handler is called directly rather than by throwing, so the test thread survives to read
    // the log.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    // The handler writes to logs/UncaughtException.txt under the external cache directory.
    File log = new File(app().getExternalCacheDir(), "logs/UncaughtException.txt");
    String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    assertTrue(text.contains("IllegalStateException: boom"));
    assertTrue(text.contains("2.8.8"));
  }

  @Test
  public void takingRoomServicePostsItsNotificationAndStops() {
    // With the "foreground" action the service posts notification 1 through NotificationManager
    // and goes foreground under a different id, 4.
    TakingRoomService service = DartSide.startService(TakingRoomService.class,
        new Intent(app(), TakingRoomService.class).setAction("foreground"));
    NotificationManager manager = app().getSystemService(NotificationManager.class);
    assertNotNull(shadowOf(manager).getNotification(1));
    assertEquals(4, shadowOf(service).getLastForegroundNotificationId());
    // An intent without an action leaves the service running.
    service.onStartCommand(new Intent(app(), TakingRoomService.class), 0, 2); // no action: ignored
    // The "stop" action makes the service stop itself and cancel notification 1.
    service.onStartCommand(new Intent("stop"), 0, 3);
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertNull(shadowOf(manager).getNotification(1));
  }

  @Test
  public void refusedForegroundStartIsNoCrash() {
    // The system refuses a foreground start, as it does for an app in the background.
    Context refusing = new ContextWrapper(app()) {
      @Override
      public ComponentName startForegroundService(Intent service) {
        throw new IllegalStateException("Not allowed to start service");
      }
    };
    // Forces the start attempt so that the throwing startForegroundService is actually reached.
    AppForegroundService.Companion.setCanStartForeground(true);
    AppForegroundService.Companion.start(refusing, "Room 7", null);
    AppForegroundService.Companion.stop(refusing);
    // Runs any posted work too; the test passes only if the start, the stop and that work throw
    // nothing.
    DartSide.idle();
  }
}

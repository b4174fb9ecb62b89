/*
 * Exercises the mini-game plugin against a running game engine. Each test first creates the
 * `cocosDelegate` platform view and starts a game. It then waits until Dart has been told of the
 * texture and the engine type is 1, and closes the game afterwards. Tests then drive the
 * engine-side helpers and check the calls those helpers send to Dart on the game channel. They
 * cover the GL thread, the video holder, the input box and JSB calls, as well as network listeners
 * and plugin reattachment.
 */
package com.dorratro.gameplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Handler;
import androidx.lifecycle.LifecycleRegistry;
import app.connectivity.NetworkMonitor;
import app.game.GamePlatformView;
import app.render.Renderer;
import com.dorratro.tt.cocoslib.CocosEngineNative;
import com.dorratro.tt.cocoslib.support.anim.gl.texture.GLESTVShareThread;
import com.dorratro.tt.gamebaselib.GameJsbHelper;
import com.ixvator.wonderland.MainActivity;
import harness.DartSide;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import minigame.view.RootViewProvider;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.lib.ExoPlayerHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import storage.AppStorage;

@RunWith(RobolectricTestRunner.class)
public class MiniGamePluginTest {
  private static final String CH = "gameplugin";
  private static final String OK = "success {ret=0, msg=\"\"}";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private DartSide dart;

  @Before
  public void setUp() throws Exception {
    dart = DartSide.launch(MainActivity.class, null);
    // View id 1 at 360 × 640 logical pixels; later tests create id 2 to show reattachment.
    assertEquals("success null", dart.createView("cocosDelegate", 1, Arrays.asList(360.0, 640.0)).toString());
    assertEquals(OK, dart.invoke(CH, "startGame", Arrays.asList(tmp.newFolder("game").getPath(), "")).toString());
    // Returns only once the texture has been announced and the engine reports type 1, so every
    // test starts with a live game.
    await(() -> !calls("onTextureCreate").isEmpty() && GameJsbHelper.INSTANCE.getEngineType() == 1);
  }

  @After
  public void tearDown() {
    // In `startAndCloseGame` the game is already closed, and this second close just gets the "has
    // close" reply, which is not checked.
    dart.invoke(CH, "closeGame", null);
  }

  private void await(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      // The failure message lists everything sent to Dart, to show what did arrive before the 5 s
      // deadline.
      assertTrue("timed out " + dart.sent(), System.currentTimeMillis() < deadline);
      DartSide.waitMs(20);
    }
  }

  private List<Object> calls(String method) {
    return dart.sent().stream().filter(s -> s.channel.equals(CH) && s.isCall(method))
        .map(s -> ((MethodCall) s.message).arguments).collect(Collectors.toList());
  }

  @Test
  public void startAndCloseGame() {
    assertEquals("success 1", dart.invoke(CH, "getEngineType", null).toString());
    assertEquals(OK, dart.invoke(CH, "closeGame", null).toString());
    assertEquals(1, calls("onTextureDestroyed").size());
    // A close after a close answers -1 with "has close".
    assertEquals("success {ret=-1, msg=\"has close\"}", dart.invoke(CH, "closeGame", null).toString());
  }

  @Test
  public void connectionListenerMayRemoveItself() {
    Application app = RuntimeEnvironment.getApplication();
    NetworkMonitor monitor = NetworkMonitor.Factory.create(app);
    List<Boolean> heard = new ArrayList<>();
    // The listener must remove itself from inside its own callback, so it reads its own reference
    // through the `AtomicReference`.
    AtomicReference<Function1<Boolean, Unit>> once = new AtomicReference<>();
    once.set(connected -> {
      heard.add(connected);
      monitor.removeConnectionListener(once.get());
      return Unit.INSTANCE;
    });
    monitor.addConnectionListener(once.get());
    ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
    // Copies the shadow's callback list first so the loop does not walk a list that the listener's
    // removal could change.
    for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
      cb.onAvailable(ShadowNetwork.newInstance(1));
      cb.onLost(ShadowNetwork.newInstance(1));
    }
    // Only `true` is heard: the self-removal during `onAvailable` takes effect before `onLost`.
    assertEquals(Arrays.asList(true), heard);
  }

  @Test
  public void lateDisposeAndReattachKeepTheGameAndItsView() throws Exception {
    GamePlatformView older = new GamePlatformView(new RootViewProvider(dart.activity));
    older.dispose();
    new GamePlatformView(new RootViewProvider(dart.activity)); // attaches before the dispose's teardown runs
    DartSide.waitMs(100);
    // The newer view attached before the older one's teardown, so no texture was destroyed.
    assertEquals(0, calls("onTextureDestroyed").size());

    // Reads the engine registry's private plugin map to reach the live `MiniGamePlugin` instance.
    Field plugins = FlutterEngineConnectionRegistry.class.getDeclaredField("plugins");
    plugins.setAccessible(true);
    MiniGamePlugin plugin = (MiniGamePlugin) ((Map<?, ?>) plugins.get(dart.activity.getFlutterEngine().getPlugins()))
        .get(MiniGamePlugin.class);
    Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
    LifecycleRegistry[] lifecycle = {null};
    // The array lets the provider lambda return the registry it is building. `createUnsafe` skips
    // `LifecycleRegistry`'s main-thread checks.
    lifecycle[0] = LifecycleRegistry.createUnsafe(() -> lifecycle[0]);
    HiddenLifecycleReference reference = new HiddenLifecycleReference(lifecycle[0]);
    plugin.onDetachedFromActivityForConfigChanges();
    plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding() {
      @Override public Activity getActivity() { return recreated; }
      @Override public Object getLifecycle() { return reference; }
    });
    // Reattachment must register exactly one observer on the new activity's lifecycle.
    assertEquals(1, lifecycle[0].getObserverCount());
    assertEquals("success null", dart.createView("cocosDelegate", 2, Arrays.asList(360.0, 640.0)).toString());
    // A view created after reattachment must use the recreated activity as its context.
    assertEquals(recreated, dart.activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(2)
        .getView().getContext());
  }

  @Test
  public void glThreadTakesASurfaceGivenBeforeItWaitsAndEndsOnDestroy() throws Exception {
    AtomicInteger frames = new AtomicInteger();
    Renderer renderer = new Renderer() {
      @Override public void onDestroy() {}
      @Override public void onDrawFrame() { frames.incrementAndGet(); }
      @Override public void onPause() {}
      @Override public void onResume() {}
      @Override public void onSurfaceChanged(int width, int height) {}
      @Override public void onSurfaceCreated() {}
    };
    GLESTVShareThread gl = new GLESTVShareThread(new SurfaceTexture(0), renderer);
    Thread thread = new Thread(gl::run);
    // Daemon, so a loop that never ends cannot keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
    await(() -> frames.get() > 0);
    gl.clean(Cocos2dxHelper.sActivityVersion, true); // GL released and the loop paused, as the host's destroy does
    // Waits for the paused loop to block before handing over the new surface. The new surface is
    // given before `onResume`, and drawing must resume with more frames.
    await(() -> thread.getState() == Thread.State.WAITING);
    gl.setTextureView(new SurfaceTexture(0), renderer);
    gl.onResume();
    int drawn = frames.get();
    await(() -> frames.get() > drawn);

    gl.clean(Cocos2dxHelper.sActivityVersion, false);
    await(() -> thread.getState() == Thread.State.WAITING);
    // After the second clean the loop is waiting again; `onDestroy` must let the thread end within
    // 2 s.
    gl.onDestroy();
    thread.join(2000);
    assertFalse(thread.isAlive());
  }

  @Test
  public void inputAndLifecycleReachEngine() {
    Cocos2dxEditBox.showNative("hi", 20, false, true, "send", "text");
    await(() -> !calls("showInputMethod").isEmpty());
    // The action label "send" reaches Dart as "Send".
    assertEquals(Arrays.asList("Send"), calls("setActionButtonText"));
    assertEquals(1, calls("showInputContainer").size());
    assertEquals(OK, dart.invoke(CH, "setInputText", "abc").toString());
    assertEquals("abc", Cocos2dxEditBox.getInputText());
    assertEquals(OK, dart.invoke(CH, "tapSendButton", null).toString());
    // Tapping send turns the current input text into the confirmed text.
    assertEquals("abc", Cocos2dxEditBox.getConfirmText());
    assertEquals("success null", dart.invoke(CH, "enterBackGround", null).toString());
    assertTrue(Cocos2dxHelper.isPaused());
    assertEquals("success null", dart.invoke(CH, "enterForeGround", null).toString());
    assertTrue(!Cocos2dxHelper.isPaused());
    Cocos2dxEditBox.hideNative();
    await(() -> !calls("hideInputMethod").isEmpty());
    // Hiding the box makes the last text the completed text.
    assertEquals("abc", Cocos2dxEditBox.getCompleteText());
  }

  @Test
  public void screenshotAnswersJpeg() {
    byte[] jpeg = (byte[]) dart.invoke(CH, "gameViewScreenshot", Arrays.asList(80)).value;
    assertEquals((byte) 0xFF, jpeg[0]);
    // Checks for the JPEG start-of-image marker (0xFF 0xD8) at the head of the reply.
    assertEquals((byte) 0xD8, jpeg[1]);
  }

  @Test
  public void jsbCallsGoBothWays() throws Exception {
    // The handler echoes method plus parameter, so "getScore" with "1" yields "getScore1". It is
    // reset to null straight after so no other test sees it.
    CocosEngineNative.INSTANCE.setScriptHandler((m, s, method, param) -> "{\"code\":0,\"result\":\"" + method + param + "\"}");
    assertEquals("{\"code\":0,\"result\":\"getScore1\"}",
        dart.invoke(CH, "invokeJsbFunction", Arrays.asList("game", "", "getScore", "1")).value);
    CocosEngineNative.INSTANCE.setScriptHandler(null);

    GameJsbHelper.setRenderFps(30);
    await(() -> calls("setRenderFps").equals(Arrays.asList(30)));
    File picture = tmp.newFile("shot.png");
    Files.write(picture.toPath(), new byte[] {1, 2, 3});
    GameJsbHelper.savePathToAlbum(picture.getPath());
    // Saving to the album copies the file into the app's storage directory as a single
    // `img_*.png`.
    File[] saved = AppStorage.INSTANCE.getDirectory().listFiles((d, n) -> n.startsWith("img_") && n.endsWith(".png"));
    assertEquals(1, saved.length);
  }

  @Test
  public void videoPlaysIntoFlutterTexture() throws Exception {
    File wav = tmp.newFile("clip.wav");
    // 1600 samples at 8000 Hz make 0.2 s of silence, which is short enough to reach completion
    // quickly.
    Files.write(wav.toPath(), wav(8000, 1600));
    int tag = Cocos2dxVideoHelper.createVideoWidget();
    await(() -> !calls("onVideoSurfaceChange").isEmpty());
    ExoPlayerHolder holder = Cocos2dxVideoHelper.getVideo(tag);
    holder.setVideoRect(10, 20, 100, 50);
    await(() -> calls("onVideoSurfaceChange").stream().anyMatch(c -> c.toString().contains("width=100")));
    // The second surface report, the one sent after `setVideoRect`, carries the rectangle as set.
    java.util.Map<?, ?> surface = (java.util.Map<?, ?>) ((List<?>) calls("onVideoSurfaceChange").get(1)).get(0);
    assertEquals(Arrays.asList(10, 20, 100, 50, true), Arrays.asList(surface.get("left"), surface.get("top"),
        surface.get("width"), surface.get("height"), surface.get("visible")));
    holder.setVideoUrl(0, wav.getPath());
    await(() -> holder.getCurrentState() == ExoPlayerHolder.State.PREPARED);
    // Setting the URL again after PREPARED reloads it; the first four events are meta-loaded and
    // ready-to-play, twice.
    holder.setVideoUrl(0, wav.getPath());
    await(() -> events(tag).size() == 4);
    holder.start();
    await(() -> events(tag).contains(ExoPlayerHolder.EVENT_COMPLETED));
    assertEquals(Arrays.asList(ExoPlayerHolder.EVENT_META_LOADED, ExoPlayerHolder.EVENT_READY_TO_PLAY,
        ExoPlayerHolder.EVENT_META_LOADED, ExoPlayerHolder.EVENT_READY_TO_PLAY, ExoPlayerHolder.EVENT_PLAYING),
        events(tag).subList(0, 5));
    Cocos2dxVideoHelper.removeVideoWidget(tag);
    Field handler = ExoPlayerHolder.class.getDeclaredField("handler");
    Field poll = ExoPlayerHolder.class.getDeclaredField("timeCheck");
    handler.setAccessible(true);
    poll.setAccessible(true);
    // After removal, no time-check runnable may remain queued on the holder's handler.
    assertFalse(((Handler) handler.get(holder)).hasCallbacks((Runnable) poll.get(holder)));
  }

  private static List<Integer> events(int tag) {
    // Each recorded event is a pair of widget tag and event code; this keeps the codes for one
    // tag, in order.
    return Cocos2dxVideoHelper.videoEvents.stream().filter(e -> e[0] == tag).map(e -> e[1]).collect(Collectors.toList());
  }

  /** A mono 16-bit PCM WAV of the given length in samples. */
  private static byte[] wav(int rate, int samples) {
    // 44 header bytes plus 2 bytes per sample, little-endian as WAV requires; 1600 samples give
    // 3244 bytes. The sample bytes are left zero.
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    // Fields in order: RIFF size (36 + data), the 16-byte fmt chunk with format 1 (PCM), 1
    // channel, the sample rate, byte rate rate × 2, block align 2 and 16 bits per sample, then the
    // data chunk size.
    b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
        .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(samples * 2);
    return b.array();
  }
}

/*
 * Checks that a VAPView platform view plays a small hand-built animation file and fetches its
 * image and text resources from Dart. The test writes an mp4 made of ftyp, vapc and mdat boxes,
 * with the JSON config inside vapc, and pre-answers Dart's fetch calls. It then creates one view
 * on that file and one on a missing path, and polls until both finish. Finally it checks the calls
 * each view sent and the resources the first view holds.
 */
package anim.platform;

import static harness.DartSide.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.ixvator.wonderland.MainActivity;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.mix.Resource;
import harness.DartSide;
import io.flutter.plugin.common.MethodCall;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VapPluginTest {
  /** An mp4 box: size, type, payload. */
  private static byte[] box(String type, byte[] payload) {
    // The 4-byte size is big-endian, the ByteBuffer default, and counts the 8-byte header, so the
    // 8-byte payload "isom0000" gives a 16-byte box.
    return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length).put(type.getBytes()).put(payload).array();
  }

  private static List<String> calls(DartSide dart) {
    // Each call on the vap_plugin channel becomes its method name followed by its argument list,
    // such as "onVideoRender[7, 0]".
    return dart.sent().stream().filter(s -> s.channel.equals("vap_plugin"))
        .map(s -> ((MethodCall) s.message).method + ((MethodCall) s.message).arguments).collect(Collectors.toList());
  }

  @Test
  public void vapViewPlaysAndFetchesResourcesFromDart() throws Exception {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    // fps 30, 3 frames and a 100 by 200 size show up as onVideoReady[7, 30, 3, 100, 200]. The two
    // src entries cause one image fetch and one text fetch, each identified by its srcTag.
    String config = "{\"info\":{\"v\":2,\"f\":3,\"w\":100,\"h\":200,\"fps\":30},\"src\":["
        + "{\"srcId\":\"1\",\"srcType\":\"img\",\"srcTag\":\"avatar\"},{\"srcId\":\"2\",\"srcType\":\"txt\",\"srcTag\":\"name\"}]}";
    File vap = new File(dart.activity.getCacheDir(), "demo.mp4");
    ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
    mp4.write(box("ftyp", "isom0000".getBytes()));
    mp4.write(box("vapc", config.getBytes()));
    mp4.write(box("mdat", new byte[16]));
    Files.write(vap.toPath(), mp4.toByteArray());
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    dart.answer("vap_plugin", "onFetchImage", png.toByteArray());
    dart.answer("vap_plugin", "onFetchText", "Alice");

    assertEquals("success", dart.createView("VAPView", 1,
        json("{\"delegateId\":7,\"asset\":\"\",\"file\":\"" + vap + "\",\"fit\":1,\"repeatCount\":1}")).kind);
    assertEquals("success", dart.createView("VAPView", 2,
        json("{\"delegateId\":8,\"asset\":\"\",\"file\":\"/no/such.mp4\",\"fit\":0,\"repeatCount\":-1}")).kind);
    // Polls at most 300 times, 10 ms apart (about three seconds), until view 7 completes and view
    // 8 fails.
    for (int i = 0; i < 300 && !(calls(dart).contains("onVideoComplete[7]") && calls(dart).stream().anyMatch(c -> c.startsWith("onVideoFailed[8, 10007"))); i++) {
      DartSide.waitMs(10);
    }
    List<String> calls = calls(dart);
    // In the order the player sends them.
    assertEquals(Arrays.asList("onVideoReady[7, 30, 3, 100, 200]", "onFetchImage[7, avatar]", "onFetchText[7, name]",
        "onVideoStart[7]", "onVideoRender[7, 0]", "onVideoRender[7, 1]", "onVideoRender[7, 2]", "onVideoComplete[7]"),
        calls.stream().filter(c -> c.contains("[7")).collect(Collectors.toList()));
    assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onVideoFailed[8, 10007")));
    AnimView view = (AnimView) dart.activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(1).getView();
    Resource image = view.getFetchedResources().get(0);
    assertEquals(2, image.getBitmap().getWidth());
    assertEquals(2, image.getBitmap().getHeight());
    assertEquals("Alice", view.getFetchedResources().get(1).getText());
  }
}

/*
 * Checks the mini-game package flow. `getGamePath` downloads a zip from a loopback file server,
 * optionally checks its MD5, unpacks it into a versioned game directory and answers that path.
 * `getInnterJs` fetches a single script the same way. Each test serves files from a fresh
 * temporary folder. The server's request log shows whether a second call reused the stored copy or
 * downloaded again.
 */
package app.minigame2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.minigame.MiniGameChannelHandler;
import com.ixvator.wonderland.MainActivity;
import fileserver.LoopbackFileServer;
import harness.DartSide;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePackageTest {
  private static final String CH = "gameplugin";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private LoopbackFileServer server;
  private File served;
  private DartSide dart;

  @Before
  public void setUp() throws Exception {
    served = tmp.newFolder("served");
    server = LoopbackFileServer.start(served, 0);
    dart = DartSide.launch(MainActivity.class, null);
    // Downloads and unzips answer slowly, so replies get 10 s instead of the harness default.
    dart.timeoutMs = 10000;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Writes a zip holding one `main.js` entry into the served folder and returns the URL the
   * loopback server gives it.
   */
  private String zip(String name, String content) throws Exception {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(served, name)))) {
      out.putNextEntry(new ZipEntry("main.js"));
      out.write(content.getBytes());
      out.closeEntry();
    }
    return server.url(name);
  }

  /**
   * `BigInteger` with signum 1 keeps the digest positive, and `%032x` pads it to 32 lowercase hex
   * digits, so leading zero bytes are not lost.
   */
  private static String md5(File file) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
    return String.format("%032x", new BigInteger(1, digest));
  }

  private Map<?, ?> getGamePath(String id, String version, String url, String md5) {
    // The fourth argument is always empty here; an empty `md5` skips the checksum, as the cache
    // check at the end of the first test shows.
    return (Map<?, ?>) dart.invoke(CH, "getGamePath", Arrays.asList(id, version, url, "", md5)).value;
  }

  private String path(Map<?, ?> reply) {
    return (String) ((Map<?, ?>) reply.get("result")).get("path");
  }

  private List<Object> calls(String method) {
    return dart.sent().stream().filter(s -> s.isCall(method)).map(s -> ((MethodCall) s.message).arguments)
        .collect(Collectors.toList());
  }

  @Test
  public void downloadsUnzipsAndAnswersStoredVersion() throws Exception {
    String url = zip("g1_1.zip", "game one");
    Map<?, ?> reply = getGamePath("g1", "1", url, md5(new File(served, "g1_1.zip")));
    assertEquals(0, reply.get("ret"));
    File dir = new File(path(reply));
    assertEquals("game one", new String(Files.readAllBytes(new File(dir, "main.js").toPath())));
    assertTrue(new File(dir, "cocos2d-jsb.js").isFile() && new File(dir, "jsb-engine.js").isFile());
    assertEquals("true", ((Map<?, ?>) calls("onGameEventNotify").get(0)).get("unzip_result"));
    // The last progress report is the float 0.95 widened to double (about 0.949999988), so it is
    // compared with `(double) 0.95f` rather than 0.95.
    assertEquals(Arrays.asList("g1", "1", (double) 0.95f), calls("setGameLoadProgress").get(calls("setGameLoadProgress").size() - 1));

    // The same id and version answer the same path, and the server still saw only one request, so
    // the second call used the stored copy.
    assertEquals(path(reply), path(getGamePath("g1", "1", url, "")));
    assertEquals(1, server.requests.size());
  }

  /** Sends the call twice at once, as Dart may, and gives the two answers' messages once the one with a path is in. */
  private List<Object> sentTwice(MethodCall call) {
    // Thread-safe list, because the two answers may be added from worker threads while this thread
    // polls it.
    List<Object> msgs = new CopyOnWriteArrayList<>();
    MethodChannel.Result result = new MethodChannel.Result() {
      @Override public void success(Object reply) { msgs.add(((Map<?, ?>) reply).get("msg")); }
      @Override public void error(String code, String message, Object details) { msgs.add(code); }
      @Override public void notImplemented() { msgs.add("notImplemented"); }
    };
    MiniGameChannelHandler.getInstance().onMethodCall(call, result);
    MiniGameChannelHandler.getInstance().onMethodCall(call, result);
    // Waits up to 1000 × 20 ms = 20 s for an empty message, which marks the answer that carries
    // the finished result.
    for (int i = 0; i < 1000 && !msgs.contains(""); i++) {
      DartSide.waitMs(20);
    }
    return msgs;
  }

  @Test
  public void secondRequestWhileDownloadingIsAnswered() throws Exception {
    MethodCall call = new MethodCall("getGamePath", Arrays.asList("g4", "1", zip("g4_1.zip", "v1"), "", ""));
    // The duplicate call is answered at once with "downloading", and the first call then completes
    // with an empty message.
    assertEquals(Arrays.asList("downloading", ""), sentTwice(call));

    File js = new File(served, "tt.js");
    Files.write(js.toPath(), "inner".getBytes());
    MethodCall inner = new MethodCall("getInnterJs", Arrays.asList("", server.url("tt.js"), md5(js)));
    // For the script, a second request made while the first is still downloading answers "file not
    // exist".
    assertEquals(Arrays.asList("file not exist", ""), sentTwice(inner));
  }

  @Test
  public void thirdVersionEvictsOldest() throws Exception {
    String v1 = path(getGamePath("g2", "1", zip("g2_1.zip", "v1"), ""));
    String v2 = path(getGamePath("g2", "2", zip("g2_2.zip", "v2"), ""));
    String v3 = path(getGamePath("g2", "3", zip("g2_3.zip", "v3"), ""));
    // After a third version of the same game, only the two newest directories remain.
    assertFalse(new File(v1).exists());
    assertTrue(new File(v2).isDirectory() && new File(v3).isDirectory());
  }

  @Test
  public void failedDownloadAndBadZipAnswerErrors() throws Exception {
    Map<?, ?> missing = getGamePath("g3", "1", server.url("missing.zip"), "");
    assertEquals(Arrays.asList(-1, "download failed"), Arrays.asList(missing.get("ret"), missing.get("msg")));
    // A failed download leaves neither a temp directory nor a game directory behind.
    assertFalse(new File(GamePaths.INSTANCE.tempPath("g3", "1")).exists());
    assertFalse(new File(GamePaths.INSTANCE.gamePath("g3", "1")).exists());

    Files.write(new File(served, "bad.zip").toPath(), "not a zip".getBytes());
    Map<?, ?> bad = getGamePath("g3", "2", server.url("bad.zip"), "");
    assertEquals(Arrays.asList(-1, "unzip error"), Arrays.asList(bad.get("ret"), bad.get("msg")));
  }

  @Test
  public void innerJsIsDownloadedOnceAndChecked() throws Exception {
    File js = new File(served, "tt.js");
    Files.write(js.toPath(), "inner".getBytes());
    List<String> args = Arrays.asList("", server.url("tt.js"), md5(js));
    assertEquals("success {ret=0, msg=\"\"}", dart.invoke(CH, "getInnterJs", args).toString());
    // The script is stored at the path the config gives, and the repeated call below does not
    // fetch it again.
    assertEquals("inner", new String(Files.readAllBytes(new File(MiniGame2Config.INSTANCE.getJsFilePath()).toPath())));
    assertEquals("success {ret=0, msg=\"\"}", dart.invoke(CH, "getInnterJs", args).toString());
    assertEquals(1, server.requests.size());
  }
}

/*
 * Each test launches MainActivity and drives one share plug-in channel (Douyin, Kwai, XHS) through
 * DartSide. DartSide.install adds the target app's package, which turns isAppInstall from false to
 * true. file() writes plain text into the activity's cache dir, so that the bytes a share sends on
 * can be compared as text. After each share, the test reads what the stubbed SDK classes kept as
 * static fields (last request, files, URI, note or URL) to check how the plug-in built the
 * request. The Kwai test also covers error answers and a share after the plug-ins have been
 * detached from the activity.
 */
package share;

import static harness.DartSide.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.ixvator.wonderland.MainActivity;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.melrilia.douyin.flutter_douyin_share.douyinaip.DouyinEntryActivity;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import harness.DartSide;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import p1.ShareRequest;
import r1.CallConfigProvider;
import r1.ShareRequestCompat;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  /**
   * Writes text to NAME in the cache dir and returns its path; the content is not a real image,
   * and only its bytes are compared after the share.
   */
  private static String file(Activity activity, String name, String text) throws Exception {
    File f = new File(activity.getCacheDir(), name);
    Files.write(f.toPath(), text.getBytes());
    return f.getPath();
  }

  @Test
  public void douyin() throws Exception {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    String ch = "flutter_douyin_share";
    // Init without a client key answers an error, not a crash.
    assertEquals("douyin clientkey is blank", dart.invoke(ch, "initDouyinOpenSDK", json("{}")).errorMessage);
    assertEquals(false, dart.invoke(ch, "isAppInstall", null).value);
    DartSide.install("com.ss.android.ugc.aweme", null, null);
    assertEquals(true, dart.invoke(ch, "isAppInstall", null).value);
    String pic = file(dart.activity, "pic.png", "picture");
    assertEquals(true, dart.invoke(ch, "shareImage", json("{\"source\":{\"filePath\":\"" + pic + "\"},\"scene\":1}")).value);
    // Scene 1 builds a ShareRequest with shareToType 1, its image path rewritten to a content URI
    // of the Douyin file provider; lastFiles holds the bytes read back through it.
    ShareRequest post = (ShareRequest) CallConfigProvider.lastRequest;
    assertEquals(1, post.shareToType);
    assertTrue(((ImageObject) post.mediaContent.mMediaObject).mImagePaths.get(0)
        .startsWith("content://com.ixvator.wonderland.douyinFileprovider/"));
    assertEquals("picture", new String(CallConfigProvider.lastFiles.get(0)));
    // The activity this share started is kept and started only at the end, to check that Douyin's
    // answer reaches DouyinEntryActivity.
    Intent answer = shadowOf(dart.activity).getNextStartedActivity();

    assertEquals(true, dart.invoke(ch, "shareVideo", json("{\"source\":{\"filePath\":\"" + file(dart.activity, "v.mp4", "video") + "\"},\"scene\":2}")).value);
    // Scene 2 (contacts) builds a ShareRequestCompat instead of a ShareRequest.
    ShareRequestCompat contacts = (ShareRequestCompat) CallConfigProvider.lastRequest;
    assertTrue(contacts.mediaContent.mMediaObject instanceof VideoObject);
    assertEquals("video", new String(CallConfigProvider.lastFiles.get(0)));
    // The channel reads its description from the key "discription", which ends up in
    // htmlObject.discription.
    assertEquals(true, dart.invoke(ch, "shareWebPage", json("{\"url\":\"https://example.com/p\",\"title\":\"T\",\"discription\":\"D\",\"scene\":2}")).value);
    ShareRequestCompat page = (ShareRequestCompat) CallConfigProvider.lastRequest;
    assertEquals("https://example.com/p T D", page.htmlObject.html + " " + page.htmlObject.title + " " + page.htmlObject.discription);
    // A mini program goes only to contacts; another scene sends nothing and answers false.
    assertEquals(true, dart.invoke(ch, "shareMiniProgram", json("{\"appid\":\"a\",\"scene\":2}")).value);
    assertEquals(false, dart.invoke(ch, "shareMiniProgram", json("{\"appid\":\"a\",\"scene\":0}")).value);

    assertEquals(DouyinEntryActivity.class.getName(), answer.getComponent().getClassName());
    // The entry activity finishes at once after handling the answer intent.
    assertTrue(DartSide.startActivity(DouyinEntryActivity.class, answer).isFinishing());
  }

  @Test
  public void kwai() throws Exception {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    String ch = "flutter_kwai_share";
    assertEquals(false, dart.invoke(ch, "isAppInstall", null).value);
    DartSide.install("com.smile.gifmaker", null, null);
    assertEquals(true, dart.invoke(ch, "isAppInstall", null).value);
    String pic = file(dart.activity, "pic.png", "picture");
    assertEquals(true, dart.invoke(ch, "shareImage", json("{\"source\":{\"filePath\":\"" + pic + "\"}}")).value);
    // Without a scene, a Kwai image share becomes a SinglePictureEdit request whose asset is a
    // content URI of the Kwai file provider.
    SinglePictureEdit.Req req = (SinglePictureEdit.Req) KwaiOpenAPI.lastRequest;
    assertTrue(req.mediaInfo.mMultiMediaAssets.get(0).startsWith("content://com.ixvator.wonderland.kwaiFileprovider/"));
    assertEquals("picture", new String(KwaiOpenAPI.lastFiles.get(0)));
    // Scene 1 (friends) refuses images with an error message.
    assertEquals("快手好友分享暂不支持图片", dart.invoke(ch, "shareImage", json("{\"source\":{\"filePath\":\"" + pic + "\"},\"scene\":1}")).errorMessage);
    String missing = new File(dart.activity.getCacheDir(), "missing.mp4").getPath();
    // A video path that does not exist answers error code "-1".
    assertEquals("-1", dart.invoke(ch, "shareVideo", json("{\"source\":{\"filePath\":\"" + missing + "\"}}")).errorCode);
    File thumb = new File(dart.activity.getCacheDir(), "thumb.png");
    try (FileOutputStream out = new FileOutputStream(thumb)) {
      // A real 2x2 PNG is needed here because the thumbnail is decoded into thumbData, which must
      // not be empty.
      Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    assertEquals(true, dart.invoke(ch, "shareWebPage", json("{\"url\":\"https://example.com/p\",\"title\":\"T\",\"description\":\"D\",\"thumbFilePath\":\"" + thumb + "\",\"scene\":1}")).value);
    ShareMessage.Req msg = (ShareMessage.Req) KwaiOpenAPI.lastRequest;
    assertEquals("https://example.com/p T D", ((KwaiWebpageObject) msg.message.mediaObject).webpageUrl + " " + msg.message.title + " " + msg.message.description);
    assertTrue(msg.message.thumbData.length > 0);
    // No thumbnail: the decode gives no bitmap, and the share fails.
    assertEquals("快手分享失败", dart.invoke(ch, "shareWebPage", json("{\"url\":\"https://example.com/p\",\"scene\":1}")).errorMessage);
    // No file path, or a scene beyond the enum: an error answer, not a crash.
    assertEquals("no filePath", dart.invoke(ch, "shareImage", json("{\"source\":{}}")).errorDetails);
    assertEquals("unknown scene 5", dart.invoke(ch, "shareVideo", json("{\"source\":{\"filePath\":\"" + pic + "\"},\"scene\":5}")).errorDetails);
    // Once the activity is gone, a share no longer goes out through it.
    dart.activity.getFlutterEngine().getPlugins().detachFromActivity();
    // After detaching, the share answers NO_ACTIVITY instead of starting anything.
    assertEquals("NO_ACTIVITY", dart.invoke(ch, "shareImage", json("{\"source\":{\"filePath\":\"" + pic + "\"}}")).errorCode);
  }

  @Test
  public void xhs() throws Exception {
    DartSide dart = DartSide.launch(MainActivity.class, null);
    String ch = "flutter_xhs_share";
    // registerApp needs an appKey; the first call without one fails, and the second succeeds.
    assertEquals("xhs appKey is blank", dart.invoke(ch, "registerApp", json("{}")).errorMessage);
    assertEquals(true, dart.invoke(ch, "registerApp", json("{\"appKey\":\"key\"}")).value);
    assertEquals(false, dart.invoke(ch, "isAppInstall", null).value);
    DartSide.install("com.xingin.xhs", null, null);
    assertEquals(true, dart.invoke(ch, "isAppInstall", null).value);
    String pic = file(dart.activity, "pic.png", "picture");
    assertEquals(true, dart.invoke(ch, "shareImage", json("{\"source\":{\"filePath\":\"" + pic + "\"},\"title\":\"T\"}")).value);
    // The image goes out as a URI of the XHS file provider, and the stub keeps its bytes and the
    // note's title.
    assertEquals("com.ixvator.wonderland.xhsFileprovider", XhsShareSdk.lastUri.getAuthority());
    assertEquals("picture T", new String(XhsShareSdk.lastFile) + " " + XhsShareSdk.lastNote.title);
    String missing = new File(dart.activity.getCacheDir(), "missing.mp4").getPath();
    // A missing video answers error code "XhsShare".
    assertEquals("XhsShare", dart.invoke(ch, "shareVideo", json("{\"source\":{\"filePath\":\"" + missing + "\"}}")).errorCode);
    assertEquals(true, dart.invoke(ch, "shareWebPage", json("{\"url\":\"https://example.com/p\"}")).value);
    // A web page share passes its URL through as it is.
    assertEquals("https://example.com/p", XhsShareSdk.lastUrl);
  }
}

// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package r1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import p1.ShareRequest;

/**
 * SDK set-up and the API that hands requests to the Douyin app. Here the "Douyin app" is played in
 * process: it keeps the last request, reads each shared file through the URI (or path) it was given,
 * and answers by opening the caller's entry activity, as the real app does.
 */
public class CallConfigProvider {
  static final String[] APPS = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.live"};
  public static boolean debuggable;
  public static ClientConfig clientConfig;
  /** What the Douyin app last received: the request, and the bytes of each file it read for it. */
  public static volatile Object lastRequest;
  public static final List<byte[]> lastFiles = new ArrayList<>();

  public static void setDebuggable(boolean debuggable) {
    CallConfigProvider.debuggable = debuggable;
  }

  public static void init(ClientConfig config) {
    clientConfig = config;
  }

  public static Api create(Activity activity) {
    return new Api(activity);
  }

  public static class Api {
    private final Activity activity;

    Api(Activity activity) {
      this.activity = activity;
    }

    /** One of the Douyin apps is on the device. */
    public boolean isAppInstalled() {
      for (String app : APPS) {
        try {
          activity.getPackageManager().getPackageInfo(app, 0);
          return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
      }
      return false;
    }

    public boolean isShareSupported() {
      return isAppInstalled();
    }

    public boolean isSupported(int api, int version) {
      return isAppInstalled();
    }

    public boolean share(ShareRequest request) {
      return deliver(request, request.mediaContent, null, request.callerLocalEntry, request.state);
    }

    public boolean shareToContacts(ShareRequestCompat request) {
      return deliver(request, request.mediaContent, request.htmlObject, request.callerLocalEntry, request.state);
    }

    private boolean deliver(Object request, MediaContent content, ContactHtmlObject html, String entry, String state) {
      if (!isAppInstalled()) {
        return false;
      }
      int code = 0;
      String msg = "";
      synchronized (lastFiles) {
        lastRequest = request;
        lastFiles.clear();
        try {
          Object media = content == null ? null : content.mMediaObject;
          List<String> paths = media instanceof ImageObject ? ((ImageObject) media).mImagePaths
              : media instanceof VideoObject ? ((VideoObject) media).mVideoPaths : new ArrayList<>();
          for (String path : paths) {
            lastFiles.add(read(path));
          }
          if (html != null && (html.html == null || html.html.isEmpty())) {
            throw new IllegalArgumentException("no page url");
          }
        } catch (Exception e) {
          code = -1;
          msg = String.valueOf(e);
        }
      }
      if (entry != null) {
        activity.startActivity(new Intent().setClassName(activity.getPackageName(), entry)
            .putExtra("douyin.type", code == 0 ? "share" : "error").putExtra("douyin.errorCode", code)
            .putExtra("douyin.errorMsg", msg).putExtra("douyin.state", state));
      }
      return true;
    }

    private byte[] read(String path) throws Exception {
      Uri uri = Uri.parse(path);
      try (InputStream in = "content".equals(uri.getScheme())
          ? activity.getContentResolver().openInputStream(uri) : new FileInputStream(path)) {
        return in.readAllBytes();
      }
    }
  }
}

// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Hands requests to the Kwai app. The app is played in process: it keeps the last request, reads
 * each shared file through the URI (or path) it was given, and answers later, on the main thread,
 * through the registered listeners.
 */
public class KwaiOpenAPI {
  static final String[] APPS = {"com.smile.gifmaker", "com.kuaishou.nebula"};
  /** What the Kwai app last received: the request, and the bytes of each file it read for it. */
  public static volatile BaseReq lastRequest;
  public static final List<byte[]> lastFiles = new ArrayList<>();
  private final Context context;
  private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
  private OpenSdkConfig config;

  public KwaiOpenAPI(Context context) {
    this.context = context;
  }

  public void setOpenSdkConfig(OpenSdkConfig config) {
    this.config = config;
  }

  public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
    listeners.add(listener);
  }

  public String getOpenAPISessionId() {
    return UUID.randomUUID().toString();
  }

  /** An installed Kwai app takes content URIs. */
  public boolean isAppSupportUri(Context context, BaseReq req) {
    return installed(context);
  }

  public boolean sendReq(BaseReq req, Activity activity) {
    BaseResp resp = new BaseResp();
    resp.sessionId = req.sessionId;
    resp.transaction = req.transaction;
    if (!installed(activity)) {
      resp.errorCode = -1005;
      resp.errorMsg = "Kwai app not installed";
    } else {
      synchronized (lastFiles) {
        lastRequest = req;
        lastFiles.clear();
        try {
          List<String> assets = req instanceof SinglePictureEdit.Req ? ((SinglePictureEdit.Req) req).mediaInfo.mMultiMediaAssets
              : req instanceof SingleVideoEdit.Req ? ((SingleVideoEdit.Req) req).mediaInfo.mMultiMediaAssets : new ArrayList<>();
          for (String asset : assets) {
            lastFiles.add(read(activity, asset));
          }
          if (req instanceof ShareMessage.Req && !(((ShareMessage.Req) req).message.mediaObject instanceof KwaiWebpageObject
              && ((KwaiWebpageObject) ((ShareMessage.Req) req).message.mediaObject).webpageUrl.length() > 0)) {
            throw new IllegalArgumentException("no web page url");
          }
        } catch (Exception e) {
          resp.errorCode = -1;
          resp.errorMsg = String.valueOf(e);
        }
      }
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      for (IKwaiAPIEventListener l : new ArrayList<>(listeners)) {
        l.handleResponse(resp);
      }
    });
    return resp.errorCode == 0;
  }

  private static boolean installed(Context context) {
    for (String app : APPS) {
      try {
        context.getPackageManager().getPackageInfo(app, 0);
        return true;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    return false;
  }

  private static byte[] read(Context context, String path) throws Exception {
    Uri uri = Uri.parse(path);
    try (InputStream in = "content".equals(uri.getScheme())
        ? context.getContentResolver().openInputStream(uri) : new FileInputStream(path)) {
      return in.readAllBytes();
    }
  }
}

// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.FileProvider;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import java.io.File;
import java.io.InputStream;
import java.util.UUID;

/**
 * Shares notes to the Xiaohongshu app, played in process: the SDK turns the note's file path into a
 * content URI of the configured FileProvider authority, the app keeps the note and reads the file
 * through that URI, and the result comes back later, on the main thread, through the share callback.
 */
public class XhsShareSdk {
  static XhsShareGlobalConfig config;
  static String appKey;
  static XhsShareCallback shareCallback;
  /** What the Xiaohongshu app last received: the note, the URI it read and the bytes, or the url opened. */
  public static volatile XhsNote lastNote;
  public static volatile Uri lastUri;
  public static volatile byte[] lastFile;
  public static volatile String lastUrl;

  public static void registerApp(Context context, String key, XhsShareGlobalConfig globalConfig, XhsShareRegisterCallback callback) {
    appKey = key;
    config = globalConfig;
    callback.onSuccess();
  }

  public static void setShareCallback(XhsShareCallback callback) {
    shareCallback = callback;
  }

  public static String shareNote(Context context, XhsNote note) {
    String sessionId = UUID.randomUUID().toString();
    int code = 0;
    String msg = "";
    if (config == null) {
      code = -1;
      msg = "registerApp not called";
    } else if (!XhsShareSdkTools.isXhsInstalled(context)) {
      code = -2;
      msg = "Xiaohongshu app not installed";
    } else {
      try {
        String path = note.imageInfo != null ? note.imageInfo.images.get(0).url : note.videoInfo.video.url;
        Uri uri = FileProvider.getUriForFile(context, config.fileProviderAuthority, new File(path));
        context.grantUriPermission("com.xingin.xhs", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
          lastFile = in.readAllBytes();
        }
        lastNote = note;
        lastUri = uri;
      } catch (Exception e) {
        code = -3;
        msg = String.valueOf(e);
      }
    }
    int errorCode = code;
    String errorMessage = msg;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (shareCallback == null) {
        return;
      }
      if (errorCode == 0) {
        shareCallback.onSuccess(sessionId);
      } else {
        shareCallback.onError2(sessionId, errorCode, 0, errorMessage, null);
      }
    });
    return sessionId;
  }

  public static void openUrlInXhs(Context context, String url) {
    lastUrl = url;
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.xingin.xhs")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}

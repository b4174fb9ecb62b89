// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
  void onSuccess(String sessionId);

  void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);

  void onError2(String sessionId, int errorCode, int subCode, String errorMessage, Throwable throwable);
}

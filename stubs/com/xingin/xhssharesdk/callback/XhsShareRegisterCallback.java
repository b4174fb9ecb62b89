// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
  void onSuccess();

  void onError(int errorCode, String errorMessage, Exception exception);
}

// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.log;

public interface IShareLogger {
  void d(String tag, String message);

  void e(String tag, String message, Throwable exception);

  void i(String tag, String message);

  void v(String tag, String message);

  void w(String tag, String message, Throwable exception);
}

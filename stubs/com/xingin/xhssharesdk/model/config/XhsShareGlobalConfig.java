// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
  public boolean enableLog;
  public boolean clearCacheWhenShareComplete;
  public String fileProviderAuthority;

  public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
    this.enableLog = enableLog;
    return this;
  }

  public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
    this.clearCacheWhenShareComplete = clear;
    return this;
  }

  public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
    this.fileProviderAuthority = authority;
    return this;
  }
}

// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoInfo {
  public final XhsVideoResourceBean video;

  public XhsVideoInfo(XhsVideoResourceBean video) {
    this.video = video;
  }
}

// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
  public String title;
  public String content;
  public XhsImageInfo imageInfo;
  public XhsVideoInfo videoInfo;
}

// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.sharedata;

/** A local file (path) or file URL. */
public class XhsImageResourceBean {
  public final String url;

  private XhsImageResourceBean(String url) {
    this.url = url;
  }

  public static XhsImageResourceBean fromUrl(String url) {
    return new XhsImageResourceBean(url);
  }
}

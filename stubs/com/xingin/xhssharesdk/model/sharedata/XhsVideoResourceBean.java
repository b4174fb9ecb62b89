// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.sharedata;

/** A local file (path) or file URL. */
public class XhsVideoResourceBean {
  public final String url;

  private XhsVideoResourceBean(String url) {
    this.url = url;
  }

  public static XhsVideoResourceBean fromUrl(String url) {
    return new XhsVideoResourceBean(url);
  }
}

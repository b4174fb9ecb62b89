// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
  public final List<XhsImageResourceBean> images;

  public XhsImageInfo(List<XhsImageResourceBean> images) {
    this.images = images;
  }
}

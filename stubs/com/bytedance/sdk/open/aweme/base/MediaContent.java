// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
  public IMediaObject mMediaObject;
}

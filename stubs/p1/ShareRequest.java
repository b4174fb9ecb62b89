// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package p1;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;

/** A post to Douyin (shareToType 0) or to its daily feed (1). */
public class ShareRequest {
  public MediaContent mediaContent;
  public String state;
  public ShareParam shareParam;
  public int shareToType;
  public String callerLocalEntry;
}

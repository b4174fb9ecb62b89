// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package r1;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

/** A share to Douyin contacts. */
public class ShareRequestCompat {
  public MediaContent mediaContent;
  public String state;
  public ContactHtmlObject htmlObject;
  public String callerLocalEntry;
}

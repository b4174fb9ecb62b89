// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinsdk;

import douyinmodel.BaseResp;

public class ShareResponse extends BaseResp {
  public String state;
}

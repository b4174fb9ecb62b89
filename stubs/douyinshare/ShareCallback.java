// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinshare;

import douyinmodel.BaseResp;

public class ShareCallback {
  public static class Result extends BaseResp {
  }
}

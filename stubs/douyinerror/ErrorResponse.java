// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinerror;

import douyinmodel.BaseResp;

public class ErrorResponse extends BaseResp {
  public int subErrorCode;
}

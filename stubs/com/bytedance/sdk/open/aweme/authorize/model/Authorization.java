// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package com.bytedance.sdk.open.aweme.authorize.model;

import douyinmodel.BaseResp;

public class Authorization {
  public static class Response extends BaseResp {
  }
}

// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SingleVideoEdit {
  public static class Req extends BaseReq {
    public PostShareMediaInfo mediaInfo;
  }
}

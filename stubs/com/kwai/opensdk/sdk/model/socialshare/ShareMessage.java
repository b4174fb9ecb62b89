// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.socialshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class ShareMessage {
  public static class Req extends BaseReq {
    public KwaiMediaMessage message;
  }
}

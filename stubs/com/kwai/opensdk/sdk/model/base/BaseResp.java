// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.base;

/** The Kwai app's answer to a request; errorCode 0 is success. */
public class BaseResp {
  public int errorCode;
  public String errorMsg;
  public String sessionId;
  public String transaction;
}

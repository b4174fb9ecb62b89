// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.base;

public class BaseReq {
  public String sessionId;
  public String transaction;
  public String[] platformArray;

  public void setPlatformArray(String[] platformArray) {
    this.platformArray = platformArray;
  }
}

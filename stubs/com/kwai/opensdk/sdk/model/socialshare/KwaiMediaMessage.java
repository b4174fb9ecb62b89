// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiMediaMessage {
  public IMediaObject mediaObject;
  public String title;
  public String description;
  public byte[] thumbData;

  public interface IMediaObject {
  }
}

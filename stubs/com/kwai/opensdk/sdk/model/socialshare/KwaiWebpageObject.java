// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiWebpageObject implements KwaiMediaMessage.IMediaObject {
  public String webpageUrl;
}

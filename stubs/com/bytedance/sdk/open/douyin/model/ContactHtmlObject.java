// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package com.bytedance.sdk.open.douyin.model;

/** A web page shared to Douyin contacts. */
public class ContactHtmlObject {
  public String html;
  public String discription;
  public String title;
  public String thumbUrl;

  public void setHtml(String html) {
    this.html = html;
  }

  public void setDiscription(String discription) {
    this.discription = discription;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }
}

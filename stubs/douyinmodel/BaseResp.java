// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinmodel;

/** The Douyin app's answer, delivered to the caller's entry activity. */
public class BaseResp {
  public int errorCode;
  public String errorMsg;
}

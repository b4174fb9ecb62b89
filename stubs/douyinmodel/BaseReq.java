// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinmodel;

/** A request the Douyin app sends to this app. */
public class BaseReq {
  public String callerLocalEntry;
}

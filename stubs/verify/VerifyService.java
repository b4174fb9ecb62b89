// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package verify;

import com.alipay.face.api.ZIMUICustomListener;

public class VerifyService {
  public static final VerifyService INSTANCE = new VerifyService();
  public ZIMUICustomListener uiCustomListener;
}

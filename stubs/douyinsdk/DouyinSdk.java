// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinsdk;

import android.app.Activity;
import android.content.Intent;
import douyinerror.ErrorResponse;
import douyinhandler.DouyinApiHandler;
import douyinmodel.BaseResp;

/** Turns the Douyin app's answer intent into a response for the entry activity. */
public class DouyinSdk {
  public static IntentHandler handlerFor(Activity activity) {
    return new IntentHandler();
  }

  public static class IntentHandler {
    /** False when the intent carries no Douyin answer. */
    public boolean handleIntent(Intent intent, DouyinApiHandler handler) {
      String type = intent == null ? null : intent.getStringExtra("douyin.type");
      if (type == null) {
        handler.onIntent(intent);
        return false;
      }
      BaseResp resp;
      if ("share".equals(type)) {
        ShareResponse share = new ShareResponse();
        share.state = intent.getStringExtra("douyin.state");
        resp = share;
      } else {
        resp = new ErrorResponse();
      }
      resp.errorCode = intent.getIntExtra("douyin.errorCode", 0);
      resp.errorMsg = intent.getStringExtra("douyin.errorMsg");
      handler.onResponse(resp);
      return true;
    }
  }
}

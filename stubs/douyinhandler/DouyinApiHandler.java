// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinhandler;

import android.content.Intent;
import douyinmodel.BaseReq;
import douyinmodel.BaseResp;

public interface DouyinApiHandler {
  void onResponse(BaseResp resp);

  void onRequest(BaseReq req);

  void onIntent(Intent intent);
}

// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package douyinlog;

import android.util.Log;

public class DouyinLogger {
  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }
}

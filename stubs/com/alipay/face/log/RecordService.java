// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.log;

import android.util.Log;
import java.util.Arrays;

/** Records SDK events (to the log): an event name with key/value pairs. */
public class RecordService {
  private static final RecordService INSTANCE = new RecordService();

  public static RecordService getInstance() {
    return INSTANCE;
  }

  public void recordEvent(RecordLevel level, String event, String... keyValues) {
    String text = event + " " + Arrays.toString(keyValues);
    if (level == RecordLevel.LOG_ERROR) {
      Log.e("RecordService", text);
    } else {
      Log.i("RecordService", text);
    }
  }
}

/*
 * Receives the status, response headers, body and request headers that EventReporter passes on a
 * failed send.
 */
package app.analytics2;

import java.util.List;
import java.util.Map;

public abstract class ReportListener {

  public abstract void onReport(final int code, final Map<String, List<String>> headers,
      final String body, final Map<String, String> requestHeaders);
}

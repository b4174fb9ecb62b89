package util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers shared by the analytics uploader (app.analytics2) and the HTTP client (app.network3).
 */
public final class HttpUtils {
  private HttpUtils() {
  }

  public static boolean isRedirect(int code) {
    return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
  }

  /** The Location header resolved against the current URL; null when there is none. */
  public static String getRedirectUrl(HttpURLConnection connection, String currentUrl) {
    String location = connection.getHeaderField("Location");
    if (location == null) {
      return null;
    }
    try {
      return new URL(new URL(currentUrl), location).toString();
    } catch (java.net.MalformedURLException e) {
      return location;
    }
  }

  public static boolean isSuccess(int code) {
    return code >= 200 && code < 300;
  }

  /** The Location of a redirect reply, resolved against the connection's URL; null when there is none. */
  public static String getLocation(HttpURLConnection connection) {
    return getRedirectUrl(connection, connection.getURL().toString());
  }

  /** Reads the whole stream (len is the expected length, or -1 when unknown) and closes it. */
  public static byte[] readBytes(java.io.InputStream in, int len, buffer.ReadBuffer buffer) throws java.io.IOException {
    try (java.io.InputStream input = in) {
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(len > 0 ? len : buffer.bytes.length);
      for (int n; (n = input.read(buffer.bytes)) != -1; ) {
        out.write(buffer.bytes, 0, n);
      }
      return out.toByteArray();
    }
  }
}

/*
 * Turns a finished HttpURLConnection into one of three callbacks: onSuccess for 2xx statuses,
 * onRedirect for redirect statuses, and onError for everything else, including failures to read
 * the response. The status and response headers are captured first, and the headers stay on the
 * callback object so that implementations can read them.
 */
package app.analytics2;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import logging.ExceptionReporter;
import util.HttpUtils;

public abstract class HttpCallback<R, T> {

  /**
   * Filled by handleResponse before any callback for that response runs.
   */
  public Map<String, List<String>> headers;

  /**
   * Copies the whole stream into a byte array in 8192-byte chunks until read returns -1.
   */
  private static byte[] readStream(InputStream inputStream) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int length;
    while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
      os.write(buffer, 0, length);
    }
    os.flush();
    return os.toByteArray();
  }

  public void onConnected(final R connection, final boolean extraData) {
  }

  public abstract void onError(final int code, final String msg);

  public abstract void onRedirect(final int code, final String redirectUrl, final boolean extraData);

  public abstract void onSuccess(final int code, final T data);

  public abstract static class HttpResponseCallback extends
      HttpCallback<HttpURLConnection, String> {

    public void handleResponse(final HttpURLConnection urlConnection, final boolean extraData) {
      if (null == urlConnection) {
        onError(ErrorCode.RESPONSE_IS_NULL.getCode(), ErrorCode.RESPONSE_IS_NULL.getMessage());
      } else {
        //请求状态码
        int status = ErrorCode.RESPONSE_ERROR_UNDEFINED.getCode();
        try {
          onConnected(urlConnection, extraData);
          // If getResponseCode throws, status keeps the RESPONSE_ERROR_UNDEFINED code, and onError
          // receives that code.
          status = urlConnection.getResponseCode();

          headers = urlConnection.getHeaderFields();

          // A redirect returns here, before any body is read.
          if (HttpUtils.isRedirect(status)) {
            onRedirect(status, HttpUtils.getRedirectUrl(urlConnection, urlConnection.getURL().toString()),
                extraData);
            return;
          }

          // 获取返回数据，输入流不存在（FileNotFoundException）时改取错误流
          InputStream stream;
          try {
            stream = urlConnection.getInputStream();
          } catch (FileNotFoundException e) {
            stream = urlConnection.getErrorStream();
            ExceptionReporter.report(e);
          }

          byte[] buff = readStream(stream);

          stream.close();

          String resultStr = new String(buff, StandardCharsets.UTF_8);
          // Only statuses 200 to 299 count as success; for example, 204 goes to onSuccess and 404
          // goes to onError with the error body.
          if ((status >= 200) && (status < 300)) {
            onSuccess(status, resultStr);
          } else {
            onError(status, resultStr);
          }
        } catch (IOException e) {
          onError(status, ErrorCode.RESPONSE_BUFF_READ_EXCEPTION.getMessage());
          ExceptionReporter.report(e);
        } catch (Exception e) {
          onError(status, ErrorCode.RESPONSE_ERROR_UNDEFINED.getMessage());
          ExceptionReporter.report(e);
        }
      }
    }

  }
}

/*
 * Runs HTTP requests through a scheduler and reports each outcome through Callback.onResult.
 * RequestSender starts the chain through TaskRunner.run, and dispatch then picks one of two paths.
 * When the static engine is set, sendRequest encodes the body and lets the engine do the transfer.
 * Otherwise executeRequest checks the image cache, opens an HttpURLConnection, writes the POST
 * body, reads the reply and follows redirects by dispatching the same Request again. Failures
 * inside the client use negative codes: -10086 for a missing connection or an exception, and
 * -10088 for too many redirects.
 */
package app.network3;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONObject;

import buffer.ReadBuffer;

import cache.ImageCache;

import common.CacheEntry;

import app.log2.Logger2;

import util.HttpUtils;
import util.TaskRunner;

public class HttpClient {

    /**
     * When null, every request goes through the HttpURLConnection path in executeRequest.
     */
    private static HttpEngine engine;

    private static HttpURLConnection openConnection(String url, HttpMethod method) {
        // TaskRunner.openConnection receives the URL and a factory that builds the connection. A
        // null connection from here is reported by executeRequest as -10086.
        return TaskRunner.openConnection(url, () -> HttpClient.createConnection(url, method));
    }

    private static HttpURLConnection createConnection(String url, HttpMethod method) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (method == HttpMethod.POST) {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
            } else {
                httpURLConnection.setRequestMethod("GET");
            }
            // Ten-second connect and read limits. A timeout surfaces as an exception that
            // executeRequest turns into -10086.
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            return httpURLConnection;
        } catch (Exception e) {
            Logger2.error("Networking", e.getMessage());
            return null;
        }
    }

    private static void logResponse(String method, Request<?> request, Callback<?> callback, Integer code, byte[] body) {
        Logger2.debug("Networking", "\n==========>>> RESPONSE\nmethod: " + method + "\nurl: " + request.url);
        if (callback != null) {
            // Leaves data null so the callback parses the engine's bytes itself, and passes no
            // message.
            callback.onResult(code, body, SystemClock.elapsedRealtime() - request.startTime, null, null);
        }
    }

    private static <T> void sendRequest(Request<T> request, Callback<?> callback) {
        try {
            String body = "";
            String method = "GET";
            if (request.method == HttpMethod.POST) {
                // The labeled block lets a null result from the encoder leave body empty. A String
                // body without an encoder is sent as is, and any other body without an encoder
                // also stays empty.
                genBody:
                {
                    method = "POST";
                    if (request.bodyEncoder == null && (request.body instanceof String)) {
                        body = (String) request.body;
                    } else if (request.bodyEncoder != null) {
                        // 使用自定义的编码方式
                        String encodedBody = request.bodyEncoder.encode(request.body);
                        if (encodedBody == null) {
                            break genBody;
                        }
                        body = encodedBody;
                    }
                }
            }

            request.startTime = SystemClock.elapsedRealtime();
            String finalMethod = method;
            // An empty body is handed to the engine as null, so a POST whose body could not be
            // encoded goes out with no body.
            engine.execute(method, request.url, request.headers, body.isEmpty() ? null : body, (code, data) -> {
                HttpClient.logResponse(finalMethod, request, callback, code, data);
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(-10086, null, SystemClock.elapsedRealtime() - request.startTime, null, e.getMessage());
            }
        }
    }

    private static <T> void executeRequest(Request<T> request, Boolean useCache, Callback callback) {
        BufferedWriter writer = null;
        // The start time is set only on the first attempt, so the elapsed time reported after a
        // redirect covers the whole chain.
        if (!request.hasRedirects()) {
            request.startTime = SystemClock.elapsedRealtime();
        }
        long startTime = request.startTime;
        // A cache hit answers with code 200, a null body and the cached Bitmap as data, and no
        // connection is opened.
        if (useCache && request.cacheable) {
            ImageCache imageCache = ImageCache.getInstance();
            String url = request.url;
            CacheEntry entry = imageCache.get(url);
            if (entry != null) {
                callback.onResult(200, null, SystemClock.elapsedRealtime() - startTime,
                        (Bitmap) entry.value, null);
                return;
            }
        }
        HttpURLConnection connection = openConnection(request.url, request.method);
        try {
            if (connection != null) {
                String headersStr = "";
                String postBody = "";
                // 写入POST方法post请求参数
                if (request.method == HttpMethod.POST) {
                    if (request.bodyEncoder == null && (request.body instanceof String)) {
                        postBody = (String) request.body;
                    } else if (request.bodyEncoder != null) {
                        postBody = request.bodyEncoder.encode(request.body);
                    }
                }
                // 设置头
                if (request.headers != null) {
                    Set<String> keySet = request.headers.keySet();
                    for (String key : keySet) {
                        connection.setRequestProperty(key, request.headers.get(key));
                    }
                    // Serialised only for the request log below.
                    JSONObject jsonObject = new JSONObject(request.headers);
                    headersStr = jsonObject.toString();
                }

                String curMethod = request.method == HttpMethod.GET ? "GET" : "POST";
                String url = request.url;

                String requestLog = "\n==========>>> REQUEST\nmethod: " + curMethod;
                requestLog += "\nurl: " + url;
                requestLog += "\nheaders: " + headersStr;
                requestLog += "\nbody: " + postBody;
                Logger2.debug("Networking", requestLog + "\n<<<========== REQUEST");

                connection.connect();

                // 写入post请求参数
                if (!postBody.isEmpty()) {
                    writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                    writer.write(postBody);
                    writer.flush();
                }

                // 获取相应码
                int code = connection.getResponseCode();
                // Redirect codes are handled in the else branch. Of the remaining codes, only
                // success codes have their body read; other codes reach the callback with a null
                // body and the server's status message.
                if (!HttpUtils.isRedirect(code)) {
                    if (HttpUtils.isSuccess(code)) {
                        Logger2.debug("Networking", "\n==========>>> RESPONSE\nmethod: " + curMethod + "\nurl: " + url);
                        byte[] bytes = HttpUtils.readBytes(connection.getInputStream(), connection.getContentLength(), new ReadBuffer(4096));
                        if (callback != null) {
                            callback.onResult(code, bytes, SystemClock.elapsedRealtime() - startTime, null, connection.getResponseMessage());
                        } else {
                            Logger2.debug("Networking", "没有设置请求回调...\n<<<========== RESPONSE");
                        }
                    } else if (callback != null) {
                        callback.onResult(code, null, SystemClock.elapsedRealtime() - startTime, null, connection.getResponseMessage());
                    }
                } else {
                    // 检查是否会出现多次重定向...
                    if (request.hasRedirects() && request.getRedirectCount() > 1) {
                        // Reached when this request was already redirected more than once: the
                        // first 3xx sets the count to 1, a second 3xx sets it to 2, and a third
                        // 3xx ends here.
                        Logger2.debug("Networking", "出现多次重定向！目前只支持重定向一次！");
                        callback.onResult(-10088, null, SystemClock.elapsedRealtime() - startTime, null, "请求重定向次数太多啦...");
                        return;
                    }
                    // 重定向
                    String location = HttpUtils.getLocation(connection);
                    if (!TextUtils.isEmpty(location)) {
                        // The old URL goes into the redirect history, so hasRedirects becomes true
                        // and the retry keeps the original start time.
                        request.redirect(location);
                        request.incrementRedirectCount();
                        try {
                            connection.disconnect();
                            // Cleared so the finally block does not disconnect it a second time.
                            connection = null;
                        } catch (Exception err) {
                            Logger2.error("Networking", err.getMessage());
                        }

                        Logger2.debug("Networking", "开始重定向请求，url = " + location);
                        // The same Request goes back through dispatch with the same cache flag and
                        // callback, so only the final attempt reaches the callback.
                        dispatch(request, useCache, callback);
                    } else if (callback != null) {
                        callback.onResult(code, null, SystemClock.elapsedRealtime() - startTime, null, "重定向失败，location 为空...");
                    }
                }
            } else {
                if (callback != null) {
                    // No attempt was timed here, so the elapsed time is reported as 0.
                    callback.onResult(-10086, null, 0, null, "返回的 httpUrlConnection 为空");
                }
            }
        } catch (Exception e) {
            Logger2.error("Networking", e.getMessage());
            if (callback != null) {
                callback.onResult(-10086, null, SystemClock.elapsedRealtime() - startTime, null, e.getMessage());
            }
        } finally {
            // Runs on every exit, including the early return for too many redirects, closing the
            // POST writer and dropping the connection.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger2.error("Networking", e.getMessage());
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Logger2.error("Networking", e.getMessage());
                }
            }
        }
    }

    private static <T> void dispatch(Request<T> request, Boolean useCache, Callback<?> callback) {
        if (engine != null) {
            // Both paths run through the Scheduler rather than directly in the caller. The
            // useCache flag only matters for the connection path.
            Scheduler.post(() -> HttpClient.sendRequest(request, callback));
        } else {
            Scheduler.post(() -> HttpClient.executeRequest(request, useCache, callback));
        }
    }

    /**
     * Fluent holder that pairs a Request with a cache flag, which defaults to false.
     */
    public static class RequestSender {
        private Request<?> request;
        private boolean useCache;

        public static RequestSender create() {
            return new RequestSender();
        }

        public void execute(Callback<?> callback) {
            TaskRunner.run(this.request, () -> {
                RequestSender.this.executeWith(callback);
            });
        }

        private void executeWith(Callback<?> callback) {
            HttpClient.dispatch(this.request, this.useCache, callback);
        }

        public RequestSender setRequest(Request<?> request) {
            this.request = request;
            return this;
        }

        public RequestSender setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

    }

}

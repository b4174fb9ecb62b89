/*
 * Runs HTTP requests asynchronously through TaskRunner, configured with RequestBuilder, whose
 * execute chooses a constructor. A POST without params sends the raw body; every other combination
 * dispatches on the method. Each GET or POST attempt creates a new HttpClient and treats 200 and
 * 204 as success. It follows at most one redirect per HttpRequest instance through the shared
 * redirected flag, and otherwise re-issues the request until the attempt count is used up, then
 * reports failure to the listener. All work starts from the constructor, so creating the object is
 * enough to send the request.
 */
package http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    /**
     * Shared by every attempt of one request, so once a redirect has been followed, later redirect
     * codes fall through to retry or failure.
     */
    private boolean redirected;

    public static class RequestBuilder {
        private HttpMethod method;
        private String url;
        private Map<String, String> params;
        private String body;
        private Map<String, String> headers;
        private ResponseListener listener;
        /**
         * Total number of attempts, not extra retries; with this default of 1 a failed response
         * goes straight to onFailure, and no builder method changes it.
         */
        private int retryCount = 1;

        public RequestBuilder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setListener(ResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public void execute() {
            // A POST with params goes to the other constructor and is sent as a form-encoded body
            // instead of the body string.
            if (method == HttpMethod.POST && params == null) {
                new HttpRequest(url, body, headers, retryCount, listener);
            } else {
                new HttpRequest(method, url, params, headers, retryCount, listener);
            }
        }

    }

    private HttpRequest(String url, String body, Map<String, String> headers, int retry, ResponseListener listener) {
        requestPost(url, null, body, headers, retry, listener);
    }

    private HttpRequest(HttpMethod method, String url, Map<String, String> params, Map<String, String> headers, int retry, ResponseListener listener) {
        switch (method) {
            case POST: {
                // Params are non-null on this path, so buildBody encodes them and the empty body
                // string is never used.
                requestPost(url, params, "", headers, retry, listener);
                break;
            }
            case GET: {
                requestGet(url, params, headers, retry, listener);
                break;
            }
            // The listener only learns whether testGet succeeded; it receives an empty
            // HttpResponse either way, and no retry or redirect applies.
            case GET_TEST: {
                runGetTest(url, listener);
                break;
            }
        }
    }

    private void runGetTest(final String url, final ResponseListener listener) {
        TaskRunner.execute(() -> {
            boolean isSuccess = testGet(url);
            if (listener != null) {
                if (isSuccess) {
                    listener.onSuccess(new HttpResponse());
                }else {
                    listener.onFailure(new HttpResponse());
                }
            }
        });
    }

    private static boolean testGet(String url) {
        return new HttpClient().testGet(url);
    }

    private void requestGet(final String url, final Map<String, String> params, final Map<String, String> header, final int retry, final ResponseListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpClient().get(
                        appendParams(url, params),
                        header
                );
                if (response.statusCode == HttpURLConnection.HTTP_OK || response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } else {
                    // a redirect is followed only once; otherwise the request is repeated until the attempts run out
                    if (!redirected && CallConfigProvider.isRedirect(response.statusCode)) {
                        redirected = true;
                        // The redirected request keeps the same attempt budget and targets the
                        // location taken from the response.
                        requestGet(response.location, params, header, retry, listener);
                    } else if (retry - 1 != 0) {
                        requestGet(url, params, header, retry - 1, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailure(response);
                        }
                    }
                }
            }
        });
    }

    private String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null) return url;
        if (!url.contains("?")) url += "?";
        else url += "&";
        try {
            for (String key : params.keySet()) {
                url += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&";
            }
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }
        // Drops the trailing separator; with an empty map this removes the ? or & just added,
        // giving back the original URL.
        return url.substring(0, url.length() - 1);
    }

    private void requestPost(final String url, final Map<String, String> params, final String body, final Map<String, String> header, final int retry, final ResponseListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Body and content type are recomputed from the same params and body on every
                // attempt, including retries and the redirect.
                HttpResponse response = new HttpClient().post(
                        url,
                        buildBody(params, body),
                        getContentType(params, body),
                        header
                );
                if (response.statusCode == HttpURLConnection.HTTP_OK || response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } else {
                    if (!redirected && CallConfigProvider.isRedirect(response.statusCode)) {
                        redirected = true;
                        requestPost(response.location, params, body, header, retry, listener);
                    } else if (retry - 1 != 0) {
                        requestPost(url, params, body, header, retry - 1, listener);
                    } else {
                        if (listener != null) {
                            listener.onFailure(response);
                        }
                    }
                }
            }
        });
    }

    /**
     * With params present the type stays null and is left to HttpClient; only a non-empty body
     * without params is labelled JSON, and anything else gives null.
     */
    private String getContentType(Map<String, String> params, String body) {
        String contentType = null;
        if (params != null)
            contentType = null;
        else if (!TextUtils.isEmpty(body))
            contentType = "application/json;charset=utf-8";
        return contentType;
    }

    /**
     * Joins URL-encoded key=value pairs with & and no leading separator, for example {a: "1", b:
     * "2"} gives "a=1&b=2" in map iteration order; a null map or an encoding failure gives null.
     */
    private String encodeParams(Map<String, String> params) {
        if (params != null) {
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException ignored) {
                return null;
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Params take precedence over the JSON body; an empty body without params yields a null body.
     */
    private String buildBody(Map<String, String> params, String jsonBody) {
        if (params != null) {
            return encodeParams(params);
        }
        if (!TextUtils.isEmpty(jsonBody)) {
            return jsonBody;
        }
        return null;
    }

}

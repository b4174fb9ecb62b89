/*
 * Describes one HTTP call and its redirect state, together with a Builder that assembles it.
 * HttpClient reads the package-private fields directly and sets startTime when sending. On a
 * redirect it calls redirect and incrementRedirectCount, then dispatches the same object again, so
 * one Request carries its URL history, count and start time across attempts.
 */
package app.network3;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import common.BodyEncoder;

public class Request<T> {
    String url;
    HttpMethod method;
    T body;
    Map<String, String> headers;
    BodyEncoder<T> bodyEncoder;
    boolean cacheable;
    /**
     * Elapsed-realtime milliseconds from SystemClock, kept across redirects so reported times span
     * the whole chain.
     */
    long startTime;

    private int redirectCount;
    /**
     * Earlier URLs in the order they were left. It stays null until the first redirect.
     */
    ArrayList<String> redirectHistory;

    public Request(String url, HttpMethod method, Map<String, String> headers, T body, BodyEncoder<T> bodyEncoder) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.bodyEncoder = bodyEncoder;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    /**
     * True only after redirect has been called at least once.
     */
    public boolean hasRedirects() {
        return redirectHistory != null && !redirectHistory.isEmpty();
    }

    public void redirect(String newUrl) {
        // Locks on the request so the history append and the URL swap happen together.
        synchronized (this) {
            if (redirectHistory == null) {
                redirectHistory = new ArrayList<>();
            }
            redirectHistory.add(this.url);
            this.url = newUrl;
        }
    }

    public void incrementRedirectCount() {
        redirectCount++;
    }

    public static class Builder<T> {
        private String url;
        private HttpMethod method;
        private T body;
        private Map<String, String> headers;
        private boolean cacheable;
        /**
         * Query parameters merged into the URL in build, not sent in the body.
         */
        private Map<String, String> params;
        private BodyEncoder<T> bodyEncoder;

        public Builder() {
        }

        public Request<T> build() {
            String tmpUrl = this.url;
            // Keys and values are percent-encoded and appended in the map's iteration order, after
            // "&" when the URL already has a query. For example, "/p" with {a=1, b=2} gives
            // "/p?a=1&b=2".
            if (params != null && params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(tmpUrl.contains("?") ? "&" : "?");
                boolean firstParam = true;
                // 设置每个参数
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    if (firstParam) {
                        firstParam = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(String.format("%s=%s", Uri.encode(key), Uri.encode(params.get(key))));
                }
                tmpUrl += sb.toString();
            }
            Request<T> req = new Request<>(tmpUrl, this.method, this.headers, this.body, this.bodyEncoder);
            // Copied after construction because the constructor takes no cache flag.
            req.cacheable = this.cacheable;
            return req;
        }

        public Builder<T> setBody(T body) {
            this.body = body;
            return this;
        }

        public Builder<T> setBodyEncoder(BodyEncoder<T> bodyEncoder) {
            this.bodyEncoder = bodyEncoder;
            return this;
        }

        public Builder<T> addHeaders(Map<String, String> headers) {
            // The first map is stored itself, so later calls add into the caller's map, which must
            // then be mutable.
            if (this.headers == null) {
                this.headers = headers;
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder<T> usePost() {
            return setMethod(HttpMethod.POST);
        }

        public Builder<T> setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}

/*
 * Keeps one OkHttpClient in a process-wide singleton, created on the first getHttpClient call, so
 * callers reuse one client and its connection pool.
 */
package app.network;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private HttpClientHolder(){}
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();
    private OkHttpClient httpClient;

    @NonNull
    public OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}

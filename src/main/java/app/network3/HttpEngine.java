package app.network3;

import java.util.Map;

import core.ResultCallback;

/** An HTTP transport HttpClient can send through instead of HttpURLConnection. */
public interface HttpEngine {
    void execute(String method, String url, Map<String, String> headers, String body, ResultCallback<Integer, byte[]> callback);
}

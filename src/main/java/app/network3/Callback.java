/*
 * Turns a raw HTTP result into a Response, decides whether it succeeded, logs a printable payload
 * and hands the outcome to the subclass on the main thread. HttpClient calls onResult. onResult
 * parses the body through parseResponse when no data is supplied, then posts deliver to the main
 * looper, which calls onSuccess or onFailure and then always onFinish. The success and
 * errorMessage fields are written on the calling thread and read later on the main thread.
 */
package app.network3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log2.Logger2;

public abstract class Callback<T> {

    public boolean success;
    public int code;
    public String errorMessage;

    /**
     * Bound to the main looper, so every delivery reaches subclass code on the UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFinish();

    public abstract void onFailure(int code, String msg);

    public abstract void onSuccess(   Response<T> resp);

    public abstract T parseResponse(int code, byte[] body);

    private void deliver(Response<T> resp, int code, String message) {
        if (this.success) {
            onSuccess(resp);
        } else {
            onFailure(code, message);
        }
        onFinish();
    }

    /**
     * Null and zero-length bodies both give an empty string, which onResult treats as a server
     * error.
     */
    public String decodeBody(byte[] body) {
        if (body != null && body.length != 0) {
            return new String(body, StandardCharsets.UTF_8);
        } else {
            return "";
        }
    }

    void onResult(int code, @Nullable byte[] body, long time, @Nullable T data, @Nullable String message) {
        if (data == null) {
            // Pre-built data, such as a cached Bitmap, skips parsing. With no body and no data,
            // data stays null and success is false.
            data = body != null ? this.parseResponse(code, body) : null;
        }

        Response<T> response = new Response<>();
        response.body = body;
        response.data = data;
        response.code = code;
        response.message = message;

        this.success = response.isSuccess() && this.code == 200 && response.data != null;
        if (response.isSuccess() && this.code != 200) {
            message = this.errorMessage;
        } else {
            this.errorMessage = message;
        }

        String payload = "";
        if (response.data instanceof String) { // 如果是 String，就原样输出
            payload = (String) response.data;
        } else if (response.data instanceof JSONObject || response.data instanceof JSONArray
                || response.data instanceof Bitmap) { // a cached or decoded image has no JSON body
            payload = response.data.toString();
        } else {
            // For any other data type, the body is decoded as UTF-8 and parsed as a JSON object.
            // An empty or non-object body clears success and appends a reason to the message.
            try {
                String jsonStr = decodeBody(response.body);
                if (TextUtils.isEmpty(jsonStr)) { // 把 JSON 字符串解码并格式化；如果数据为空，就不格式化，直接返回错误
                    Logger2.debug("RequestCallback", "服务端返回了空字符串！！！");
                    this.success = false;
                    if (message == null) {
                        message = "";
                    }
                    message += "服务端返回了空字符串！！！";
                } else {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    payload = jsonObject.toString();
                }
            } catch (Exception e) {
                Logger2.debug("RequestCallback", e.getLocalizedMessage());
                this.success = false;
                if (message == null) {
                    message = "";
                }
                message += e.getLocalizedMessage();
            }
        }

        Logger2.debug("RequestCallback", "code: " + code + "\npayload: " + payload + "\n<<<========== RESPONSE");

        // The lambda needs an effectively final copy, since message is reassigned above.
        String finalMessage = message;
        mainHandler.post(() -> {
            Callback.this.deliver(response, code, finalMessage);
        });
    }
}

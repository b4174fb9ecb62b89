/*
 * Holds one result; success means HttpUtils.isSuccess accepts its status code.
 */
package app.network3;

import util.HttpUtils;

public class Response<T> {
    public T data;
    public byte[] body;
    public int code;
    public String message;

    public boolean isSuccess() {
        return HttpUtils.isSuccess(this.code);
    }
}

/*
 * Lists the negative error codes, with their Chinese messages, that report and
 * HttpResponseCallback pass to onError when a request cannot be sent or its response cannot be
 * read.
 */
package app.analytics2;

public enum ErrorCode {
  RESPONSE_ERROR_UNDEFINED(-99999999, "未定义错误"),
  RESPONSE_IS_NULL(-100000, "http url connection 为空"),
  SERVER_URL_IS_NULL(-100001, "请求 URL 为空"),
  EVENT_LIST_IS_EMPTY(-100002, "事件列表为空"),
  RESPONSE_BUFF_READ_EXCEPTION(-100003, "读取返回数据异常"),
  HTTP_REQUEST_EXCEPTION(-100004, "网络请求发生异常");

  private final int code;
  private final String message;

  private ErrorCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return this.code;
  }

  public String getMessage() {
    return this.message;
  }
}

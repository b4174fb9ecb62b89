package sdk.callback;

import org.json.JSONObject;

/** 数据回调接口。 */
public interface ConfigListener {
  /** 数据拉取开始时回调。 */
  void onStart();

  /** 数据拉取结束时回调。 */
  void onFinish();

  /** 拉取被取消时回调。 */
  void onCancel();

  /**
   * 收到数据时回调。
   *
   * @param data 返回的 JSON 数据
   */
  void onData(JSONObject data);
}

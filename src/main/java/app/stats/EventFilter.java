package app.stats;

import org.json.JSONObject;

/**
 * 事件过滤器
 *
 */
public interface EventFilter {

  /**
   * 是否接受事件上报
   *
   * @param page  当前的页面
   * @param event 事件内容
   * @return true：可以上报此事件，false：不上报此事件
   */
  boolean accept(String page, JSONObject event);
}

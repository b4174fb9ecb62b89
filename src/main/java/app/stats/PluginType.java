/*
 * Event types for plugin registration, each carrying the event name it registers under.
 */
package app.stats;

/**
 * 插件事件注册类型
 *
 */
public enum PluginType {

  /**
   * 埋点测点插件
   */
  TrackObjectPlugin("TrackObjectPlugin"),
  /**
   * 实时插件
   */
  RealtimePlugin("ap.rt.event.register");

  String eventName;

  PluginType(String eventName) {
    this.eventName = eventName;
  }
}

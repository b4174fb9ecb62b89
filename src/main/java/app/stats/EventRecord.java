/*
 * Pairs an event name with its JSON payload; both are set only by the constructor and have no
 * setters.
 */
package app.stats;

import org.json.JSONObject;

/**
 * 事件实体类
 *
 */
public class EventRecord {

  private String eventName;
  private JSONObject payload;

  public EventRecord(String eventName, JSONObject payload) {
    this.eventName = eventName;
    this.payload = payload;
  }

  public String getEventName() {
    return eventName;
  }

  public JSONObject getPayload() {
    return payload;
  }
}

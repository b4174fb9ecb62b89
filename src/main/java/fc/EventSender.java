package fc;

import org.json.JSONObject;

/** Sends one tracked event with its properties. */
public interface EventSender {
    void send(String eventName, JSONObject properties);
}

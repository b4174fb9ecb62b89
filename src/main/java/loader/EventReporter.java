package loader;

import org.json.JSONObject;

/** Receives the outcome of each resource load for tracking. */
public interface EventReporter {
    void report(JSONObject props, Boolean status);
}

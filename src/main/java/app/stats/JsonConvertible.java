/*
 * Contract for objects that render themselves as a JSONObject.
 */
package app.stats;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson();
}

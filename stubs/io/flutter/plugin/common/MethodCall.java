// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.common;

import java.util.Map;
import org.json.JSONObject;

/** A method name with its arguments. */
public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  @SuppressWarnings("unchecked")
  public <T> T arguments() {
    return (T) arguments;
  }

  /** The value under key when the arguments are a Map or a JSONObject; null when there are none. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments == null) {
      return null;
    } else if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    } else if (arguments instanceof JSONObject) {
      return (T) ((JSONObject) arguments).opt(key);
    }
    throw new ClassCastException();
  }

  @Override
  public String toString() {
    return method + "(" + arguments + ")";
  }
}

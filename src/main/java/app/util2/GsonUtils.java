/*
 * Serialises any object to a JSON string with one shared default Gson instance.
 */
package app.util2;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}

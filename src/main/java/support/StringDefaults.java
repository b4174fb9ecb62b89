/*
 * Provides the empty string that the support classes use as their default for missing or failed
 * values.
 */
package support;

public class StringDefaults {
    public static String emptyString() {
        return "";
    }
}

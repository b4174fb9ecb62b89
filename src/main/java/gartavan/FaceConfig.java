/*
 * Static app key, token and last-error text; lastError starts empty.
 */
package gartavan;

public class FaceConfig {
    public static String appKey;
    public static String token;
    public static String lastError = "";
}

/*
 * Turns text into an int hash or an MD5 digest of its UTF-8 bytes, and turns bytes into lowercase
 * hex.
 */
package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashing helpers for request ids and signatures. */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static int hashToInt(String text) {
        return text == null ? 0 : text.hashCode();
    }

    /** MD5 of the UTF-8 text. */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this checked exception is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask stops negative bytes from sign-extending: the bytes {0x0f, -1} give "0fff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

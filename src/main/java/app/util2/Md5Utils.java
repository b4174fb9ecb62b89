/*
 * Computes MD5 digests of files, streams and strings and renders each as 32 lower-case hex
 * characters. md5OfFile opens the file and passes it to md5OfStream, which reads it in 8 KB
 * blocks, closes it, and returns null on any failure. md5OfString instead wraps any failure in a
 * RuntimeException.
 */
package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log2.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

  private static final String TAG = "a";

  private static final char[] HEX_DIGITS =
          {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  protected static char[] bytesToHex(byte[] bytes) {
    final int length = bytes.length;
    // Each byte becomes two characters, so the 16-byte MD5 digest gives 32 characters.
    final char[] out = new char[length << 1];
    // two characters form the hex value.
    for (int i = 0, j = 0; i < length; i++) {
      // The high nibble comes first: the byte 0xA7 (-89 as a Java byte) gives 'a' and then '7'.
      // Masking before the shift keeps sign extension out of the index.
      out[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
      out[j++] = HEX_DIGITS[0x0F & bytes[i]];
    }
    return out;
  }

  public static String md5OfFile(File file) {
    FileInputStream fileInput = null;
    try {
      fileInput = new FileInputStream(file);
      return md5OfStream(fileInput);
    } catch (FileNotFoundException e) {
      Logger2.INSTANCE.error(TAG, "md5 file " + file.getAbsolutePath() + " failed:" + e.getMessage());
      // A missing or unreadable file returns null, which Md5Check treats as a mismatch.
      return null;
    }
  }

  @Nullable
  public static String md5OfStream(@NonNull InputStream input) {
    String value = null;
    try {
      byte[] buffer = new byte[8192];
      int len;
      MessageDigest digest = MessageDigest.getInstance("MD5");
      while ((len = input.read(buffer)) != -1) {
        digest.update(buffer, 0, len);
      }
      value = new String(bytesToHex(digest.digest()));
    } catch (Exception e) {
      Logger2.INSTANCE.errorWithThrowable(TAG, "md5 e = ", e);
      return null;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
      } catch (IOException e) {
        Logger2.INSTANCE.errorWithThrowable(TAG, "md5 e = ", e);
      }
    }
    return value;
  }

  public static String md5OfString(String string) {
    if (string == null) return null;

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so the digest of a non-ASCII string depends on
      // that encoding.
      digest.update(string.getBytes());
      return new String(bytesToHex(digest.digest()));
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
  }
}

/*
 * Compares an expected MD5 hex string, ignoring letter case, with the digest Md5Utils computes for
 * a file, a path or a stream. An empty or null expected value skips hashing and passes. When
 * hashing fails the computed value is null, so the check returns false.
 */
package app.util2;

import android.text.TextUtils;

import app.log2.Logger2;

import java.io.File;
import java.io.InputStream;

public class Md5Check {

  private static final String TAG = "b";

  public static boolean checkFile(String sourceMd5, File file) {
    if (TextUtils.isEmpty(sourceMd5)) {
      Logger2.INSTANCE.info(TAG, "file true for md5 empty");
      return true;
    }
    String calcMd5 = Md5Utils.md5OfFile(file);
    boolean isEqual = sourceMd5.equalsIgnoreCase(calcMd5);
    Logger2.INSTANCE.infoFormat(TAG, "s %s c %s %b", sourceMd5, calcMd5, isEqual);
    return isEqual;
  }

  public static boolean checkStream(String sourceMd5, InputStream file) {
    if (TextUtils.isEmpty(sourceMd5)) {
      Logger2.INSTANCE.info(TAG, "file true for md5 empty");
      return true;
    }
    // md5OfStream reads the stream to the end and closes it, so the caller cannot read it again.
    String calcMd5 = Md5Utils.md5OfStream(file);
    boolean isEqual = sourceMd5.equalsIgnoreCase(calcMd5);
    Logger2.INSTANCE.infoFormat(TAG, "s %s c %s %b", sourceMd5, calcMd5, isEqual);
    return isEqual;
  }

  public static boolean checkPath(String sourceMd5, String path) {
    return checkFile(sourceMd5, new File(path));
  }
}

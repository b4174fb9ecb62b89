// Stand-in for the Xiaohongshu share SDK (not served by any registry): only the members this app calls.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import java.io.File;

public class XhsShareSdkTools {
  public static boolean isXhsInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo("com.xingin.xhs", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean deleteFile(File file, boolean onlyChildren) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteFile(child, false);
      }
    }
    return onlyChildren || file.delete();
  }
}

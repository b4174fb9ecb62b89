/*
 * Extracts a zip archive into a sibling temporary directory and moves it to the requested location
 * only after every entry has been written. Each entry is filtered by name, checked against the
 * temporary directory with canonical paths, and copied through a buffered stream one at a time. An
 * exception during extraction removes the temporary directory and returns false. If the final
 * rename fails, the temporary directory is also removed.
 */
package app.util2;

import app.log2.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

  private static final String TAG = "g";

  /**
   * Skips root-like names and macOS archive metadata, such as "__MACOSX/" folders and ".DS_Store"
   * files anywhere in the path.
   */
  private static boolean isIgnoredEntry(String name) {
    return "./".equals(name)
            || "/".equals(name)
            || name.startsWith("__MACOS")
            || name.contains(".DS_Store");
  }

  private static String tempPathFor(String unZipPath) {
    // Both "out/" and "out" map to "out-temp/". The trailing slash matters because entry names are
    // appended to this path directly.
    if (unZipPath.endsWith("/")) {
      return unZipPath.substring(0, unZipPath.length() - 1) + "-temp/";
    }
    return unZipPath + "-temp/";
  }

  private static void onFilteredEntry(String entryName) {
  }

  /**
   * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" resolves outside
   * and fails. Appending the separator stops "/a/out-temp2" from passing as inside "/a/out-temp".
   */
  private static boolean isInsideDir(File dir, File target) throws IOException {
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  public static boolean unzip(String unZipPath, String filePath) {
    String tempUnZipPath = tempPathFor(unZipPath);
    Logger2.INSTANCE.info(TAG, "unzip unzipPath " + unZipPath + " , zipFilePath " + filePath + " , temp " + tempUnZipPath);
    ZipFile zipFile = null;
    BufferedOutputStream bufferedOutputStream = null;
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    boolean extracted = false;
    try {
      if (StringChecker.INSTANCE.isBlank(unZipPath)) {
        Logger2.INSTANCE.error(TAG, "unZipFileFail unzipPathIsEmpty , unzipPath " + unZipPath);
        return false;
      }
      File tempUnZipDir = new File(tempUnZipPath);
      // An existing temporary directory is reused as it is, so any files already in it end up in
      // the final result.
      if (!tempUnZipDir.exists() && tempUnZipDir.mkdirs() == false) {
        Logger2.INSTANCE.error(TAG, "unZipFileFail makeUnzipDirFail , tempUnZipPath " + tempUnZipPath);
        return false;
      }
      File file = new File(filePath);
      if (!file.exists()) {
        Logger2.INSTANCE.error(TAG, "unZipFileFail zipFilePathNotExists , zipPath " + filePath);
        return false;
      }
      zipFile = new ZipFile(file);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();

      while (entries.hasMoreElements()) {
        ZipEntry zipEntry = entries.nextElement();
        if (isIgnoredEntry(zipEntry.getName())) {
          onFilteredEntry(zipEntry.getName());
          Logger2.INSTANCE.warn(TAG, "unzip filterInvalidFile entryName " + zipEntry.getName());
          continue;
        }
        String zipEntryName = zipEntry.getName();
        String zipEntryPath = tempUnZipPath + zipEntryName;
        // An entry that resolves outside the temporary directory is skipped rather than treated as
        // an error, and extraction continues.
        if (!isInsideDir(tempUnZipDir, new File(zipEntryPath))) {
          Logger2.INSTANCE.error(TAG, "unzip entryOutsideDir entryName " + zipEntryName);
          continue;
        }
        // Zip entry names use '/' as separator, so the parent is cut at the last '/':
        // "out-temp/a/b.txt" gives "out-temp/a". For a directory entry "a/", this creates
        // "out-temp/a" itself.
        String zipEntryParentPath = zipEntryPath.substring(0, zipEntryPath.lastIndexOf('/'));
        File parentPath = new File(zipEntryParentPath);
        if (!parentPath.exists() && !parentPath.mkdirs()) {
          Logger2.INSTANCE.error(TAG, "unzipFail mkdirsFail , path " + parentPath.getAbsolutePath());
          continue;
        }
        File entryFile = new File(zipEntryPath);
        // Directory entries stop here once mkdirs above has created them. A file entry whose path
        // already exists as a directory is skipped too.
        if (entryFile.isDirectory()) {
          continue;
        }
        inputStream = zipFile.getInputStream(zipEntry);
        byte data[] = new byte[2048];
        int count;
        // Each entry's streams are closed inside the loop. The outer variables keep the latest
        // ones so that finally can close them if a read or write throws mid-entry.
        fileOutputStream = new FileOutputStream(zipEntryPath);
        bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
        while ((count = inputStream.read(data)) > 0) {
          bufferedOutputStream.write(data, 0, count);
        }
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        inputStream.close();
        fileOutputStream.close();
      }
      extracted = true;
    } catch (Exception e) {
      // Partial output is removed with the temporary directory, and unZipPath is not touched.
      FileUtils.deletePath(tempUnZipPath);
      Logger2.INSTANCE.errorWithThrowable(TAG, "unZipFileFail Exception", e);
    } finally {
      try {
        if (bufferedOutputStream != null) {
          bufferedOutputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
        if (inputStream != null) {
          inputStream.close();
        }
        if (zipFile != null) {
          zipFile.close();
        }
      } catch (Exception closeFail) {
        // extracted is not reset here. Once the temporary directory is removed, the rename below
        // normally fails and false is returned.
        FileUtils.deletePath(tempUnZipPath);
        Logger2.INSTANCE.errorWithThrowable(TAG, "unZipFail closeFail", closeFail);
      }
    }
    if (!extracted) {
      return false;
    }
    // 解压完毕后才重命名，避免中间状态问题。
    File unzipTemExist = new File(tempUnZipPath);
    // File.renameTo reports failure by returning false, for example when the target cannot be
    // replaced. Nothing is merged into an existing target.
    boolean renameSuccess = unzipTemExist.renameTo(new File(unZipPath));
    if (renameSuccess) {
      Logger2.INSTANCE.info(TAG, "unzip succ , zipFilePath " + filePath);
      return true;
    } else {
      FileUtils.deletePath(tempUnZipPath);
      Logger2.INSTANCE.error(TAG, "unzip fail renameFail, zipFilePath " + filePath);
      return false;
    }
  }
}

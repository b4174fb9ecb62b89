/*
 * File helpers for copying URIs, paths, assets and streams to disk, deleting files and directory
 * trees, and writing text. copyFile opens either a plain path or a file or content URI through the
 * ContentResolver from AppPrefs and passes the stream to saveStream, which ends in
 * writeStreamToFile. That method and writeText first create missing parent directories through
 * createParentDirs. deleteRecursively deletes in place and stops at the first failure, while
 * deleteSafely and deletePath rename each entry to a millisecond timestamp name in the same folder
 * before deleting it. Failures are mostly logged and reported as false rather than thrown.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;

import app.log2.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(String src, String target) {
        InputStream in;
        try {
            if (!src.startsWith("file") && !src.startsWith("content")) {
                in = new FileInputStream(src);
            } else {
                in = AppPrefs.getContentResolver().openInputStream(Uri.parse(src));
            }
        } catch (FileNotFoundException e) {
            Logger2.INSTANCE.errorWithThrowable("FileUtils", "copyFile failed", e);
            return false;
        }
        // saveStream closes the input after copying, whether or not the write succeeds.
        return saveStream(target, in);
    }

    public static boolean copyAsset(Context context, String assetPath, File dst) {

        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            if (!dst.exists()) {
                dst.createNewFile();
            }
            out = new FileOutputStream(dst);

            // Copies in 10 KB chunks and flushes after each one; a read returning 0 or -1 ends the
            // loop.
            byte[] buf = new byte[10 * 1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                out.flush();
            }
            result = true;

        } catch (Exception e) {
            // Any failure, including a missing asset, leaves result false. A partly written dst
            // stays on disk.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            // list returns null when the directory cannot be read. This case counts as success,
            // and the directory itself is not deleted.
            if (children == null) {
                Logger2.INSTANCE.debug("FileUtils", "del dir children array null");
                return true;
            }
            if (children.length > 0) {
                for (String aChildren : children) {
                    File child = new File(file, aChildren);
                    // Stops at the first child that cannot be deleted, leaving the remaining
                    // children and the directory in place.
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteSafely(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return deleteFileSafely(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return deleteFileSafely(file);
            } else {
                for (File f : files) {
                    // Child results are ignored here. The directory deletion below fails if any
                    // child remains, so its result covers the whole tree.
                    deleteSafely(f);
                }
                return deleteFileSafely(file);
            }
        }
        // Reached when the path exists but is neither a regular file nor a directory. Such a path
        // is left in place and reported as deleted.
        return true;
    }

    public static boolean deletePath(String path) {
        if (StringChecker.INSTANCE.isEmpty(path)) {
            return true;
        }
        return deleteSafely(new File(path));
    }

    public static boolean deleteFileSafely(File file) {
        return deleteFileSafelyWithLog(file, false);
    }

    public static boolean deleteFileSafelyWithLog(File file,  boolean logOut) {
        if (file != null) {
            // The entry is renamed to the current time in milliseconds within the same parent, so
            // a.txt in /data/x becomes /data/x/<millis>, and that new name is then deleted. If the
            // rename fails, the new name does not exist, so delete returns false and the original
            // stays.
            String newPath = file.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(newPath);
            boolean result = file.renameTo(to);
            if (logOut) {
                Logger2.INSTANCE.infoFormat("FileUtils", "deleteFileSafely: rename %s to %s %b", file.getAbsolutePath(), newPath, result);
            }
            return to.delete();
        }
        return false;
    }

    public static String getParentPath(String path) {
        if (StringChecker.INSTANCE.isBlank(path)) {
            return path;
        }
        // Splits at the last separator. "/a/b/c.txt" gives "/a/b", while "c.txt" and "/c.txt" both
        // give "". Blank input is returned unchanged above.
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return path.substring(0, index);
    }

    public static boolean isExistingDirectory(String path) {
        if (StringChecker.INSTANCE.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    public static boolean createParentDirs(String path) {
        String parentPath = getParentPath(path);
        // A bare file name, or a file directly under the root, therefore yields false here.
        if (StringChecker.INSTANCE.isBlank(parentPath)) {
            return false;
        }
        File file = new File(parentPath);
        // An existing directory counts as success; otherwise mkdirs creates every missing level.
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    public static boolean writeStreamToFile(File file, InputStream input, boolean append) {
        OutputStream output = null;
        try {
            // The result is ignored. If the parents could not be made, opening the
            // FileOutputStream fails and the method returns false.
            createParentDirs(file.getAbsolutePath());
            output = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until end of stream. Both streams are closed in finally, so
            // the caller must not reuse input after passing it in.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return true;
        } catch (FileNotFoundException e) {
            Logger2.INSTANCE.logThrowable("FileUtils", e);
        } catch (IOException e) {
            Logger2.INSTANCE.logThrowable("FileUtils", e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                Logger2.INSTANCE.logThrowable("FileUtils", e);
            }
        }
        return false;
    }

    public static boolean saveStream(String path, InputStream input) {
        return saveStreamWithMode(path, input, false);
    }

    /**
     * Save InputStream to disk, it will create the file if not exists.
     *
     * @param path   path of the target file.
     * @param input  InputStream.
     * @param append set true to set append mode.
     * @return true for success.
     */
    public static boolean saveStreamWithMode(String path, InputStream input, boolean append) {
        File file = path == null ? null : new File(path);
        return writeStreamToFile(file, input, append);
    }

    /**
     * 写入文本到文件
     *
     * @param path          文本文件地址
     * @param content       文本内容
     * @param isAppendToEnd 是否追加到文本末尾
     * @return 返回写入结果是否成功
     */
    public static boolean writeText(String path, String content, boolean isAppendToEnd) {
        boolean isWriteSuccess = false;

        // Blank content writes nothing and returns false, so an existing file is neither created
        // nor truncated.
        if (StringChecker.INSTANCE.isBlank(content)) {
            return isWriteSuccess;
        }

        BufferedWriter bw = null;
        try {
            createParentDirs(path);
            bw = new BufferedWriter(new FileWriter(path, isAppendToEnd));
            bw.write(content);
            bw.flush();
            // Closing here and again in finally is allowed, because closing an already closed
            // writer has no effect.
            bw.close();
            isWriteSuccess = true;
        } catch (IOException e) {
            Logger2.INSTANCE.logThrowable("FileUtils", e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Logger2.INSTANCE.logThrowable("FileUtils", e);
                }
            }
        }
        return isWriteSuccess;
    }
}

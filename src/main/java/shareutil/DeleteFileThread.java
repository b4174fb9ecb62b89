/*
 * Thread that deletes the given file through the share library's deleteFile helper, so the
 * deletion happens off the calling thread once started.
 */
package shareutil;

import androidx.annotation.NonNull;

import com.xingin.xhssharesdk.XhsShareSdkTools;

import java.io.File;

/**
 * 在单独线程中删除文件。
 */
public final class DeleteFileThread extends Thread {
    @NonNull
    public final File file;

    public DeleteFileThread(@NonNull File file) {
        this.file = file;
    }

    @Override
    public void run() {
        super.run();
        XhsShareSdkTools.deleteFile(file, false);
    }
}

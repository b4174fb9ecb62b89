package a0;

import java.io.File;
import z.DownloadRequest;

/**
 * Callbacks of one download; all of them arrive on the main thread. Subclasses override what they
 * need.
 */
public class FileDownloadListener {
    public void onFailure(DownloadRequest request, int errorType, String message, File file) {
    }

    public void onSuccess(DownloadRequest request, File file) {
    }

    public void onProgress(DownloadRequest request, long downloaded, long total, File file) {
    }
}

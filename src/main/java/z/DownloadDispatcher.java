/*
 * Downloads files for DownloadRequest objects on a pool of three worker threads and reports to
 * each request's listener on the main thread. enqueue hands the request to the pool. run then
 * opens the connection, writes the body into the target file, checks an optional MD5, and posts
 * progress followed by success or failure. Every failure path goes through fail, which deletes the
 * file before posting onFailure.
 */
package z;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import app.log2.Logger2;
import app.util2.Md5Check;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on a small thread pool: an HTTP GET streamed into the request's file, with
 * progress while it runs and success or failure at the end, all posted to the main thread.
 */
public class DownloadDispatcher {
    /**
     * These are the failure codes passed to onFailure. A non-2xx reply instead passes its HTTP
     * status as is, for example 404 with the message "http 404".
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_MD5 = -2;
    private static final String TAG = "DownloadDispatcher";
    private static volatile DownloadDispatcher instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) instance = new DownloadDispatcher();
            }
        }
        return instance;
    }

    public void enqueue(DownloadRequest request) {
        executor.execute(() -> run(request));
    }

    private void run(DownloadRequest request) {
        File file = new File(request.filePath);
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(request, code, "http " + code, file);
                return;
            }
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // Fresh final copies are taken for each chunk, because the lambda runs later
                    // on the main thread while downloaded keeps growing.
                    final long done = downloaded;
                    // Without a Content-Length, total is -1 and the reported size is the bytes
                    // read so far. For example, after one 16 KB read, progress is 16384 of 16384.
                    final long size = total > 0 ? total : downloaded;
                    post(() -> request.listener.onProgress(request, done, size, file));
                }
            }
            if (!TextUtils.isEmpty(request.md5) && !Md5Check.checkFile(request.md5, file)) {
                fail(request, ERROR_MD5, "md5 mismatch", file);
                return;
            }
            post(() -> request.listener.onSuccess(request, file));
        } catch (Exception e) {
            Logger2.INSTANCE.errorWithThrowable(TAG, "download " + request.url, e);
            // A null exception message is reported as the text "null".
            fail(request, ERROR_IO, String.valueOf(e.getMessage()), file);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(DownloadRequest request, int code, String message, File file) {
        file.delete();
        post(() -> request.listener.onFailure(request, code, message, file));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

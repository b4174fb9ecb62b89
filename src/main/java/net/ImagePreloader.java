/*
 * Copies the URL list and walks it in order on a Scheduler task. An image already in ImageCache is
 * reported by its local path; otherwise it is downloaded, stored, and its stored path is reported.
 * A failure on one URL is logged and reported with that URL, and the loop moves on to the next.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.log2.Logger2;
import app.network3.Scheduler;
import cache.ImageCache;
import core.ResultCallback;

/** Downloads images that are not cached yet into ImageCache, in the background. */
public final class ImagePreloader {
    private ImagePreloader() {
    }

    /** listener, when given, gets (true, localPath) or (false, url) for each image. */
    public static void preload(List<String> urls, ResultCallback<Boolean, String> listener) {
        // The copy keeps later changes to the caller's list out of the background loop.
        final List<String> todo = new ArrayList<>(urls);
        Scheduler.post(() -> {
            for (String url : todo) {
                String path = ImageCache.getInstance().getLocalPath(url);
                try {
                    if (path == null) {
                        // The path returned by put becomes the path reported to the listener.
                        path = ImageCache.getInstance().put(url, download(url));
                    }
                    if (listener != null) {
                        listener.onResult(true, path);
                    }
                } catch (Exception e) {
                    Logger2.INSTANCE.warn("ImagePreloader", url + " " + e);
                    if (listener != null) {
                        listener.onResult(false, url);
                    }
                }
            }
        });
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Integer division accepts any 2xx status: 204 / 100 is 2 and passes, while 304 / 100
            // is 3 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on both success and failure, so the connection is freed even when the status
            // check throws.
            connection.disconnect();
        }
    }
}

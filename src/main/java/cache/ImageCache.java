package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import common.CacheEntry;
import runtime.ContextHolder;
import utils.CryptoUtil;

/** Images kept as files under the app's cache directory, one file per URL. */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    private File fileFor(String url) {
        Context context = ContextHolder.getInstance().getContext();
        return new File(new File(context.getCacheDir(), "iop_images"), CryptoUtil.toHex(CryptoUtil.digest(url)));
    }

    /** The local file of url's image, or null when it is not cached. */
    public String getLocalPath(String url) {
        File file = fileFor(url);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The cached image of url as a Bitmap, or null. */
    public CacheEntry get(String url) {
        String path = getLocalPath(url);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new CacheEntry(url, bitmap);
    }

    /** Stores the image bytes of url; returns the local path. */
    public String put(String url, byte[] bytes) throws IOException {
        File file = fileFor(url);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }
}

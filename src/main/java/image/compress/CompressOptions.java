/*
 * Holds the settings for one image compression: size bounds, output format and quality, output
 * directory and file name, and the callback to report to. The constructor stores these as given,
 * without any checks.
 */
package image.compress;

import android.graphics.Bitmap;
import android.net.Uri;

public class CompressOptions {
    /**
     * The constructor does not set the source and destination URIs; they stay null until
     * setSourceUri and setDestUri are called.
     */
    private Uri sourceUri;
    private Uri destUri;
    private CompressCallback callback;
    private String directory;
    private String fileName;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.CompressFormat format;
    private int quality;

    public CompressOptions(int width, int height, Bitmap.CompressFormat format, int quality,
                           String directory, String fileName, CompressCallback callback) {
        this.maxWidth = width;
        this.maxHeight = height;
        this.format = format;
        this.quality = quality;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getDestUri() {
        return destUri;
    }

    public CompressCallback getCallback() {
        return callback;
    }

    public String getDirectory() {
        return directory;
    }
    public String getFileName() {
        return fileName;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setDestUri(Uri uri) {
        this.destUri = uri;
    }
}

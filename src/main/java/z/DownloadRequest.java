package z;

import a0.FileDownloadListener;

/**
 * One GET of url into filePath. md5, when not blank, is the digest the finished file must have;
 * a file that does not match is deleted and reported as a failure.
 */
public class DownloadRequest {
    public final String url;
    public final String filePath;
    public final String md5;
    public final FileDownloadListener listener;

    public DownloadRequest(String url, String filePath, String md5, FileDownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.md5 = md5;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "DownloadRequest{" + url + " -> " + filePath + "}";
    }
}

/*
 * Runs at most one download per URL at a time. pendingUrls records URLs in flight, and each
 * request is wrapped in a RetryDownloadListener that removes the URL when the download ends and
 * retries failures.
 */
package app.filedownload

import a0.FileDownloadListener
import app.log2.Logger2
import z.DownloadDispatcher
import z.DownloadRequest

object FileDownloader {
    internal val tag = this::class.java.simpleName
    /**
     * Keyed by URL alone, so the same URL with a different filePath counts as a duplicate.
     */
    internal val pendingUrls = mutableSetOf<String>()

    fun download(url: String, filePath: String, retryCount: Int, listener: FileDownloadListener?) {
        startDownload(url, filePath, "", retryCount, listener)
    }
    fun startDownload(url: String, filePath:String, md5:String?, retryCount:Int, listener: FileDownloadListener?) {
        val lastSize = pendingUrls.size
        // The size comparison below gives the same answer as addSuccess, because the set grows
        // only for a URL it didn't hold.
        val addSuccess = pendingUrls.add(url)
        Logger2.info(tag, "downloadFile ${url} ${filePath} ${lastSize} ${addSuccess}")
        // if the url not in pendingUrls
        if (pendingUrls.size > lastSize) {
            Logger2.info(tag, "begin download url ${url}")
            // retryCount is the starting attempt number: 0 allows five attempts in all, and 3
            // allows two.
            val retryListener = RetryDownloadListener(retryCount, filePath, listener, url)
            val request = DownloadRequest(url, filePath, md5, retryListener)
            DownloadDispatcher.getInstance().enqueue(request)
        } else {
            // The url is already downloading for another caller; this one is told at once.
            listener?.onFailure(null, DownloadDispatcher.ERROR_IO, "downloading", null)
        }
    }
}

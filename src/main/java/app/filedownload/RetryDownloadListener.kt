/*
 * Wraps a caller's download listener to retry failed downloads. Each failure frees the URL in
 * FileDownloader.pendingUrls and, while attempts remain, starts the same download again on the
 * main dispatcher with a higher attempt number. Progress and success pass straight through.
 */
package app.filedownload

import a0.FileDownloadListener
import app.log2.Logger2
import app.scope.launch
import app.scope.AppDispatchers
import z.DownloadRequest
import java.io.File

class RetryDownloadListener(private val retry:Int, private val filePath:String, private val listener: FileDownloadListener?, private val url:String) :
    FileDownloadListener() {

    override fun onFailure(
        request: DownloadRequest,
        code: Int,
        errmsg: String,
        cacheFile: File
    ) {
        super.onFailure(request, code, errmsg, cacheFile)
        // Must come before the retry, or startDownload would find the URL still pending and fail
        // the retry as a duplicate.
        FileDownloader.pendingUrls.remove(request.url)
        val nextRetry = retry+1
        Logger2.debug(FileDownloader.tag, "onFailure: $filePath, ${request}.url, retry $retry")
        // Example: retry 4 gives nextRetry 5, so the caller's listener gets this last failure
        // instead of a further attempt.
        if (nextRetry < 5) {
            AppDispatchers.getMain().launch {
                FileDownloader.startDownload(
                    url, filePath, request.md5,
                    nextRetry, listener
                )
            }
        } else {
            listener?.onFailure(request, code, errmsg, cacheFile)
        }

    }

    override fun onSuccess(request: DownloadRequest, file: File) {
        super.onSuccess(request, file)
        // Frees the URL so a later request for it starts a new download.
        FileDownloader.pendingUrls.remove(request.url)
        Logger2.debug(FileDownloader.tag, "onSuccess $filePath; ${request.url}")

        listener?.onSuccess(request, file)
    }

    override fun onProgress(
        request: DownloadRequest,
        downloaded: Long,
        total: Long,
        cacheFile: File
    ) {
        listener?.onProgress(request, downloaded, total, cacheFile)
    }
}

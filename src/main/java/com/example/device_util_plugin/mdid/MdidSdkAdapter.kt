/*
 * Starts the MDID identifier SDK and hands its result to waiting callers. initialize checks the
 * device first. initSdk then loads the native library and, on the IO pool, loads the certificate
 * from assets and calls InitSdk. The SDK listener stores the ids in DeviceIdCache and releases
 * waiters through notifyCallbacks. When InitSdk reports a certificate error, downloadCertIfNeeded
 * gets a certificate file, either cached or downloaded, and dealWithLoadCertFromFile repeats
 * InitCert and InitSdk with it. Callers register through whenReady, and certLoaded is shared
 * between the asset and file load paths.
 */
package com.example.device_util_plugin.mdid

import android.content.Context
import android.os.Build
import app.authlog.AppAuthLog
import app.authlog.getUserAgent
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import app.device.SystemHelper
import app.filedownload.FileDownloader
import app.executor.ExecutorPools
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import a0.FileDownloadListener
import app.log2.Logger2
import z.DownloadRequest
import app.util2.FileUtils
import app.util2.Md5Utils

object MdidSdkAdapter {
    /**
     * Holds pending whenReady callbacks. LinkedHashSet keeps registration order and ignores a
     * second add of the same function instance. Every access locks on the set itself.
     */
    private val callbacks by lazy {
        LinkedHashSet<() -> Unit>()
    }
    private val TAG = "MdidSdkAdapter"
    /**
     * Set from InitCert's result in both load paths, and read only by loadCertFromAssets, which
     * skips the asset read once it is true. It is written from the IO pool and from download
     * callbacks.
     */
    private var certLoaded = false
    /**
     * Reads a certificate file into text, passes it to InitCert, and then runs InitSdk with the
     * same listener logic as initSdk. isDownLoad is true for a freshly downloaded file. Only a
     * cached file (false) is deleted and fetched again when the code is 1008616, so a new download
     * never triggers a further download.
     */
    private fun dealWithLoadCertFromFile(
        application: Context,
        file: File,
        isDownLoad: Boolean
    ) {
        val buffReader = BufferedReader(InputStreamReader(FileInputStream(file)))
        val certContent = try {
            val builder = StringBuilder()
            var nextLine : String? = null
            // readLine returns null at end of file, and each line gets a '\n' appended, so "a\nb"
            // and "a\nb\n" both become "a\nb\n".
            while (buffReader.readLine().also { nextLine = it } != null) {
                builder.append(nextLine).append('\n')
            }
            builder.toString()
        } catch (e: IOException) {
            // 读取错误：
            Logger2.warn(TAG, "loadPemFromHttp failed assetFileName ")
            ""
        }
        // Runs even after a read error, with the empty text that the catch returned.
        certLoaded = MdidSdkHelper.InitCert(application, certContent)
        if (!certLoaded)
            Logger2.warn(TAG, "getDeviceIds: cert init failed")
        val returnCode : Int = try {
            MdidSdkHelper.InitSdk(
                application, true,
                object : IIdentifierListener {
                    override fun onSupport(ids: IdSupplier?) {
                        if (ids == null) {
                            notifyCallbacks()
                            Logger2.warn(TAG, "can't get supplier")
                            return
                        }
                        if (ids.isSupported) {
                            Logger2.info(
                                TAG, "receive aaid ${ids.aaid} " +
                                        "oaid ${ids.oaid}" +
                                        "  vaid ${ids.vaid}"
                            )
                            // A missing aaid or oaid is stored as an empty string, which whenReady
                            // treats as not ready.
                            DeviceIdCache.setIds(
                                ids.aaid ?: "", ids.oaid ?: "",
                                "", MdidSdkHelper.SDK_VERSION_CODE
                            )
                        } else {
                            Logger2.warn(TAG, "not support get device sign")
                        }
                        // Runs whether or not the ids are supported, so waiters are released
                        // either way.
                        notifyCallbacks()
                    }
                }
            )
        } catch (t : Throwable) {
            Logger2.logThrowable(TAG, t)
            // An exception from InitSdk ends this attempt after releasing waiters, and no
            // certificate retry follows.
            notifyCallbacks()
            return
        }
        // 证书错误时删除本地证书并重新下载
        if (returnCode == 1008616 && !isDownLoad) {
            // The file is deleted because downloadCertIfNeeded reuses any file at that path; with
            // it gone, a fresh copy is downloaded.
            FileUtils.deleteSafely(file)
            getCertUrl()?.let {
                downloadCertIfNeeded(application, it)
            }
        }
        Logger2.debug(TAG, "ini  Mdid sdk  returnCode $returnCode")
    }

    /**
     * Returns the fixed default address. Callers still use ?.let, so they would skip the download
     * on null.
     */
    private fun getCertUrl(): String? {
        return defaultCertUrl()
    }

    private fun loadCertFromAssets(context: Context) {
        if (!certLoaded) {
            // For example, a package com.foo.app gives the asset name com.foo.app.cert.pem.
            val assetFileName = context.packageName + ".cert.pem"
            try {
                // A missing asset yields an empty string, so InitCert is still called and its
                // result decides certLoaded.
                val pemStr = loadPemFromAssetFile(context, assetFileName)
                certLoaded = MdidSdkHelper.InitCert(context, pemStr)
                if (!certLoaded)
                    Logger2.warn(TAG, "getDeviceIds: cert init failed $assetFileName")
            } catch (t: Throwable) {
                Logger2.warn(TAG, "getDeviceIds: cert init failed $t")
            }
        }
    }
    private fun initSdk(context: Context) {
        // MDID SDK需要依赖 msaoaidsec 库
        System.loadLibrary("msaoaidsec")
        AppAuthLog.fetchRetryIds()
        // 这个初始化是费IO操作，读文件证书等
        ExecutorPools.ioPool.execute {
            loadCertFromAssets(context)
            // InitSdk returns a code, while the ids come through onSupport on the listener below.
            val returnCode: Int = try {
                MdidSdkHelper.InitSdk(
                    context, true,
                    object : IIdentifierListener {
                        override fun onSupport(ids: IdSupplier?) {
                            if (ids == null) {
                                notifyCallbacks()
                                Logger2.warn(TAG, "can't get supplier")
                                return
                            }
                            if (ids.isSupported) {
                                Logger2.info(
                                    TAG, "receive aaid ${ids.aaid} " +
                                            "oaid ${ids.oaid}" +
                                            "  vaid ${ids.vaid}"
                                )
                                DeviceIdCache.setIds(
                                    ids.aaid ?: "", ids.oaid ?: "",
                                    "", MdidSdkHelper.SDK_VERSION_CODE
                                )
                            } else {
                                Logger2.warn(TAG, "not support get device sign")
                            }
                            notifyCallbacks()
                        }
                    }
                )
            } catch (t: Throwable) {
                Logger2.logThrowable(TAG, t)
                notifyCallbacks()
                return@execute
            }
            // InitSdk 返回码
            when (returnCode) {
                1008612 -> Logger2.warn(TAG, "not support this device")
                1008611 -> Logger2.warn(TAG, "not support manufacturer")
                1008616 -> {
                    Logger2.warn(TAG, "INIT_ERROR_CERT_ERROR")
                    val url = getCertUrl()
                    url?.let { downloadCertIfNeeded(context, it) }
                }
                1008615 -> Logger2.warn(TAG, "error delay")
                1008610, 1008614 ->
                    Logger2.warn(TAG, "INIT_INFO_RESULT_OK returnCode $returnCode")
                1008613 -> Logger2.warn(TAG, "error config")
            }
        }
    }

    // 判断是否不支持的设备
    private fun isUnsupportedDevice(): Boolean {
        // Below API 26 the SDK is never started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger2.warn(TAG, "don't support version less than android O")
            return true
        }
        // For devices matched by isSpecialManufacturer, API 26 and 27 are also rejected, since the
        // limit here is P.
        if (isSpecialManufacturer() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger2.warn(TAG, "vivo don't support version  android Q")
            return true
        }
        return false
    }

    private fun isSpecialManufacturer(): Boolean {
        return SystemHelper.Device.isVivo() || SystemHelper.Device.isVivo3m()
    }

    private fun defaultCertUrl() =
        "https://cdn.example/cert/app.cert.pem"

    private fun loadPemFromAssetFile(context: Context, assetFileName: String?): String {
        var pem = ""
        try {
            // A null name makes !! throw NullPointerException, which the IOException catch does
            // not handle. loadCertFromAssets catches it as a Throwable.
            val assetInput = context.assets.open(assetFileName!!)
            val reader = BufferedReader(InputStreamReader(assetInput))
            val builder = java.lang.StringBuilder()
            var nextLine : String? = null
            while (reader.readLine().also { nextLine = it } != null) {
                builder.append(nextLine).append('\n')
            }
            pem = builder.toString()
        } catch (e: IOException) {
            // 文件不存在或读取错误：
            Logger2.warn(TAG, "loadPemFromAssetFile failed assetFileName $assetFileName")
        }
        return pem
    }

    private fun downloadCertIfNeeded(application: Context, certUrl: String) {
        // The file name is the MD5 of the URL plus .cert.pem inside filesDir, so each URL maps to
        // one stable file.
        val certFilePath = File(application.filesDir, Md5Utils.md5OfString(certUrl) + ".cert.pem").path
        val certFile = File(certFilePath)
        // An existing file is used without a download and with isDownLoad false. If it still
        // yields 1008616, it is deleted and downloaded once more.
        if (certFile.exists()) {
            Logger2.debug(TAG, "file exit and not need to load")
            dealWithLoadCertFromFile(application, certFile, false)
            return
        }
        FileDownloader.startDownload(certUrl, certFilePath, "", 0, object : FileDownloadListener() {
            // A failed download is only logged, and nothing here retries it.
            override fun onFailure(request: DownloadRequest?, code: Int, msg: String?, errFile: File?) {
                super.onFailure(request, code, msg, errFile)
                Logger2.warn(TAG, "onDownLoadFail")
            }

            override fun onSuccess(request: DownloadRequest?, targetFile: File?) {
                super.onSuccess(request, targetFile)
                Logger2.debug(TAG, "onDownLoadSucc ,file path: " + targetFile?.absolutePath)
                // isDownLoad true keeps dealWithLoadCertFromFile from deleting and downloading
                // this file again.
                targetFile?.let {file ->
                    dealWithLoadCertFromFile(application, file, true)
                }
            }
        })
    }

    /**
     * Runs cb at once on the caller's thread when an oaid is already cached. Otherwise it queues
     * cb, and a callback queued after the last notifyCallbacks waits for a later call.
     */
    fun whenReady(cb: () -> Unit) {
        if (!DeviceIdCache.oaid.isNullOrEmpty()) {
            cb()
        } else {
            synchronized(callbacks) { callbacks.add(cb) }
        }
    }

    /**
     * Takes and empties the queue under its lock, then runs the taken callbacks in insertion order,
     * so each one runs once per registration and one queued meanwhile waits for the next call.
     */
    fun notifyCallbacks() {
        val iter = synchronized(callbacks) { callbacks.toList().also { callbacks.clear() } }.iterator()
        while (iter.hasNext()) {
            iter.next().invoke()
        }
        // Runs after the callbacks, even when the queue was empty.
        AppAuthLog.fetchOaid()
    }

    fun initialize(context: Context, enable: Boolean) {
        if (!enable) {
            return
        }
        // Set before the device check, so extraId is filled even on devices that are rejected.
        DeviceIdCache.extraId = getUserAgent(context, enable)
        if (isUnsupportedDevice()) {
            // Skips the native library and the SDK entirely; queued waiters are released.
            notifyCallbacks()
            return
        }
        try {
            // initSdk returns once its background task is queued, so exceptions thrown inside that
            // task never reach this catch.
            initSdk(context)
        } catch (e: Exception) {
            Logger2.error(TAG, "init mdid sdk exception $e")
            notifyCallbacks()
        }
    }
}

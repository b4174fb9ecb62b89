/*
 * Downloads, unpacks and caches versioned mini-game packages, and keeps a separate shared script
 * file current. prepareGame uses the local copy when its version is recorded in preferences and
 * its directory exists; otherwise it calls startDownload. startDownload unzips the package, copies
 * the JS engine into it, records the version and deletes the version pushed out of the cache. Two
 * in-memory maps hold state keyed by "id_version": one blocks duplicate downloads and one
 * throttles progress reports. clearDownloadState must run when a download ends, or later requests
 * for that key are refused as already downloading.
 */
package app.minigame2

import a0.FileDownloadListener
import z.DownloadRequest
import app.filedownload.FileDownloader
import gamedir.GameDirProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log2.Logger2
import app.minigame.CoroutineLauncher
import app.minigame.MiniGameChannel
import app.util2.AppPrefs
import app.util2.FileUtils
import app.util2.Md5Check
import app.util2.ZipUtils
import java.io.File
import kotlin.coroutines.resume

object MiniGameHelper {
    /**
     * Returns the object itself, so callers can use either MiniGameHelper or
     * MiniGameHelper.instance.
     */
    val instance get() = this
    /**
     * 游戏加载进度缓存
     */
    private val progressByKey = mutableMapOf<String, Float>()

    /**
     * 小游戏下载中 游戏key信息
     */
    private val downloadingKeys = hashSetOf<String>()
    /**
     * Returns true when this id and version is already being downloaded, because the set's add
     * returns false for a key it already holds. A duplicate request is then answered at once with
     * no path.
     */
    private fun markDownloading(gameId: String, gameVersion: String): Boolean {
        return downloadingKeys.add(buildKey(gameId, gameVersion)).not()
    }

    /**
     * Returns true when the URL stored under "tt_js" differs from the given URL, including when
     * nothing has been stored yet.
     */
    private fun needsTtJsUpdate(url: String): Boolean {
        return AppPrefs.getPreferences("tgame_pref").getString("tt_js", "") != url
    }

    /**
     * Builds the key used by both progressByKey and downloadingKeys, for example "42" and "1.3"
     * give "42_1.3".
     */
    private fun buildKey(gameId: String, gameVersion: String): String {
        return "${gameId}_${gameVersion}"
    }

    /**
     * 获取游戏本地版本信息
     * @return 返回结果:本地已存在的游戏版本
     */
    private fun getTGameLocalVersions(gameId: String): Set<String> {
        val preferences = AppPrefs.getPreferences("tgame_info")
        val result = hashSetOf<String>()
        // An empty slot adds a blank entry to the set, so the result holds at most two distinct
        // values.
        result.add(preferences.getString(localInfo1Key(gameId), ""))
        result.add(preferences.getString(localInfo2Key(gameId), ""))
        Logger2.info("mini_game_helper", "getTGameLocalInfo, gameId:$gameId, gameVersion:$result")
        return result
    }

    private fun localInfo1Key(gameId: String): String {
        return "game_local_info1_${gameId}"
    }

    private fun localInfo2Key(gameId: String): String {
        return "game_local_info2_${gameId}"
    }

    /**
     * Progress is on a 0 to 100 scale here and is passed to the channel as a 0 to 1 fraction.
     */
    private fun saveProgress(gameId: String, gameVersion: String, progress: Float) {
        val key = buildKey(gameId, gameVersion)
        val lastProgress: Float = progressByKey[key] ?: 0f
        // Skips reports that rise by 0.9 or less over the last stored value, for example 10.5
        // after 10 is dropped and 11 is sent, while 0 always resets and reports.
        if ((progress == 0f || progress - lastProgress > 0.9f)) {
            progressByKey[key] = progress
            MiniGameChannel.setGameLoadProgress(gameId, gameVersion, progress / 100)
        }
    }

    /**
     * Reports through callback(path, error): a game directory path and "" on success, or "" and a
     * reason on duplicate, download, unzip or copy failure.
     */
    private fun startDownload(
        gameId: String,
        gameVersion: String,
        gameUrl: String,
        gameMd5: String,
        callback: (String, String) -> Unit
    ) {
        val tmpFile = GamePaths.tempPath(gameId, gameVersion)
        val gamePath = GamePaths.gamePath(gameId, gameVersion)
        Logger2.info("mini_game_helper", "ready Download $gameId, $gameVersion")
        if (markDownloading(gameId, gameVersion)) {
            Logger2.info("mini_game_helper", "return for this game is downloading.")
            callback("", "downloading")
            return
        }
        Logger2.info("mini_game_helper", "start Download $gameId, $gameVersion")
        val start = System.currentTimeMillis()
        // Resets the stored progress so the throttle in saveProgress measures from zero for this
        // download.
        saveProgress(gameId, gameVersion, 0f)
        FileDownloader.startDownload(
            gameUrl,
            tmpFile,
            gameMd5,
            3,
            object : FileDownloadListener() {
                override fun onFailure(request: DownloadRequest?, errorType: Int, message: String?, file: File?) {
                    Logger2.info(
                        "mini_game_helper",
                        "TGameLifeViewModel download fail, gameInfo:${gameId} cacheFile.path = ${file?.path} errorType = $errorType "
                    )
                    // Cleanup and the callback run on the serial dispatcher, as in onSuccess.
                    CoroutineLauncher.launch(CoroutineLauncher.getSerialDispatcher()) {
                        file?.delete()
                        // Releases the key so the same id and version can be downloaded again.
                        clearDownloadState(gameId, gameVersion)
                        callback("", "download failed")
                    }
                }

                override fun onSuccess(request: DownloadRequest?, file: File?) {
                    Logger2.info("mini_game_helper", "tgame downloadSuccess gameInfo $gameId, $gameVersion")
                    CoroutineLauncher.launch(CoroutineLauncher.getSerialDispatcher()) {
                        // The timing event is sent whether or not the unzip succeeded.
                        val event: MutableMap<String, Any> = mutableMapOf()
                        event["download_time"] = System.currentTimeMillis() - start
                        event["download_game_id"] = gameId
                        event["download_game_url"] = gameUrl
                        event["download_game_version"] = gameVersion
                        val unzipStart = System.currentTimeMillis()
                        val isSuccess = ZipUtils.unzip(gamePath, tmpFile)
                        event["unzip_time"] = System.currentTimeMillis() - unzipStart
                        event["unzip_result"] = isSuccess.toString()
                        MiniGameChannel.onGameEventNotify(event)
                        if (!isSuccess) {
                            clearDownloadState(gameId, gameVersion)
                            Logger2.error("mini_game_helper", "unzip file $tmpFile to $gamePath error")
                            callback("", "unzip error")
                            return@launch
                        }
                        file?.delete()
                        // Unzipping is done, so progress moves from the download range (up to 90)
                        // to 95.
                        saveProgress(gameId, gameVersion, 95f)
                        // If the engine copy fails, the whole unpacked directory is removed, so an
                        // incomplete game directory is not left behind.
                        val success = GamePaths.copyJsEngine(gamePath)
                        if (!success) {
                            FileUtils.deleteSafely(File(gamePath))
                            clearDownloadState(gameId, gameVersion)
                            Logger2.error("mini_game_helper", "copy js engine file to game error")
                            callback("", "file copy error")
                            return@launch
                        }
                        // A non-blank return is the version evicted from the two cached versions,
                        // and its directory is deleted. null or "" means nothing is deleted.
                        val oldGameVersion = rotateLocalVersion(gameId, gameVersion)
                        if (!oldGameVersion.isNullOrBlank()) {
                            val oldGamePath = GamePaths.gamePath(gameId, oldGameVersion)
                            FileUtils.deleteSafely(File(oldGamePath))
                        }
                        // State is cleared before the callback, so a retry from inside the
                        // callback is not refused as a duplicate.
                        clearDownloadState(gameId, gameVersion)
                        Logger2.info("mini_game_helper", "download success, invoke callback with $gamePath")
                        callback(gamePath, "")
                    }
                }

                override fun onProgress(request: DownloadRequest?, curPos: Long, total: Long, file: File?) {
                    Logger2.debug("mini_game_helper", "onProgress curPos:$curPos, total:$total")
                    // The download fills 0 to 90 of the bar, for example 5 MB of 10 MB gives 45,
                    // which is sent as 0.45.
                    saveProgress(gameId, gameVersion, curPos * 90f / total)
                }
            })
    }

    /**
     * Suspends until the shared script file is known to be current, and returns false only when a
     * download fails or its MD5 does not match.
     */
    suspend fun checkOrUpdateTtJs(gameUrl:String,gameMd5:String) : Boolean {
        Logger2.info("mini_game_helper", "checkOrUpdateTTJSFile")
        // With both the URL and the MD5 blank, there is nothing to check.
        if (gameUrl.isBlank() && gameMd5.isBlank()) {
            return true
        }
        // The URL matches the stored one, but the file on disk is still checked against the MD5. A
        // mismatch falls through to a fresh download.
        if (needsTtJsUpdate(gameUrl).not()) {
            Logger2.info("mini_game_helper", "ttJsFile not need to update")
            if (GamePaths.checkMd5(gameMd5, GamePaths.ttJsPath())) {
                return true
            }
        }
        // The coroutine resumes from the listener, on the calling listener thread for failures and
        // on the serial dispatcher for successes.
        return suspendCancellableCoroutine { cont ->
            val tmpFile = GameDirProvider.getConfig().dir + gameMd5
            FileDownloader.startDownload(gameUrl, tmpFile, gameMd5, 2, object : FileDownloadListener() {
                override fun onFailure(request: DownloadRequest?, errorType: Int, message: String?, file: File?) {
                    Logger2.info("mini_game_helper", "ttJsFile update fail")
                    file?.delete()
                    cont.resume(false)
                }

                override fun onSuccess(request: DownloadRequest?, file: File?) {
                    CoroutineLauncher.launch(CoroutineLauncher.getSerialDispatcher()) {
                        val md5Check = Md5Check.checkFile(gameMd5, file)
                        if (md5Check) {
                            // The URL is saved only after the MD5 check passes, so a failed check
                            // leaves needsTtJsUpdate true and the next call downloads again.
                            file?.renameTo(File(GamePaths.ttJsPath()))
                            saveTtJsUrl(gameUrl)
                            Logger2.info("mini_game_helper", "ttJsFile update success")
                            cont.resume(true)
                        } else {
                            Logger2.info("mini_game_helper", "ttJsFile update fail md5 not correct")
                            cont.resume(false)
                            file?.delete()
                        }
                    }
                }
            })
        }
    }

    /**
     * A cached game reports 95 and invokes the callback at once on the caller's thread. Otherwise
     * the callback comes later from the download path.
     */
    fun prepareGame(
        gameId: String,
        gameVersion: String,
        gameUrl: String,
        gameMd5: String,
        callback: (String, String) -> Unit
    ) {
        val localVersions = getTGameLocalVersions(gameId)
        val gamePath = GamePaths.gamePath(gameId, gameVersion)
        // Both conditions are needed: a recorded version whose directory was deleted, or a
        // directory with no recorded version, triggers a fresh download.
        if (localVersions.contains(gameVersion).not() || FileUtils.isExistingDirectory(gamePath).not()) {
            startDownload(gameId, gameVersion, gameUrl, gameMd5, callback)
        } else {
            saveProgress(gameId, gameVersion, 95f)
            callback(gamePath, "")
        }
    }

    fun saveTtJsUrl(url: String) {
        AppPrefs.getPreferences("tgame_pref").putString("tt_js", url)
    }

    /**
     * Public so callers can release a key. It also drops the stored progress, so the next
     * saveProgress compares against 0.
     */
    fun clearDownloadState(gameId: String, gameVersion: String) {
        downloadingKeys.remove(buildKey(gameId, gameVersion))
        progressByKey.remove(buildKey(gameId, gameVersion))
    }

    /**
     * 保存游戏最新版本到本地
     * @return 如果有需要删除的老版本，返回老版本；当前版本已在本地时返回null，否则返回空串
     */
    fun rotateLocalVersion(gameId: String, gameVersion: String): String? {
        // Keeps at most two versions per game in two preference slots, oldest first, skipping
        // blank slots.
        val preferences = AppPrefs.getPreferences("tgame_info")
        // 版本缓存策略：保留最新的2个版本
        val gameVersionList = mutableListOf<String>()
        val firstGameLocalVersion = preferences.getString(localInfo1Key(gameId), "")
        if (firstGameLocalVersion.isBlank().not()) {
            gameVersionList.add(firstGameLocalVersion)
        }
        val secondGameLocalVersion = preferences.getString(localInfo2Key(gameId), "")
        if (secondGameLocalVersion.isBlank().not()) {
            gameVersionList.add(secondGameLocalVersion)
        }
        // 当前版本已存在缓存中，无需删除老版本
        if (gameVersionList.contains(gameVersion)) {
            return null
        }
        var evictedVersion = ""
        // 缓存中最多能存储两个版本，当前版本不在缓存中，那么需要老版本给当前版本腾出位置
        if (gameVersionList.size == 2) {
            // With "1.0" and "1.1" stored and "1.2" arriving, "1.0" is removed and returned, and
            // the slots become "1.1" and "1.2".
            evictedVersion = gameVersionList.removeAt(0)
        }
        gameVersionList.add(gameVersion)
        // With only one stored version, the new one goes into the second slot, and "" is returned
        // because nothing was evicted.
        preferences.putString(localInfo1Key(gameId), gameVersionList.getOrNull(0) ?: "")
        preferences.putString(localInfo2Key(gameId), gameVersionList.getOrNull(1) ?: "")
        Logger2.info("mini_game_helper", "saveTGameLocalVersion, gameId:$gameId, gameVersion:$gameVersion gameVersionList:$gameVersionList")
        return evictedVersion
    }
}

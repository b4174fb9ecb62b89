/*
 * Resolves and creates the app's storage directories from a StorageInterface. The constructor
 * gathers the internal, external, cache and secondary paths, then calls initExternalRoot, which
 * fills the music, persistence, outside-data and game-db paths once an external root exists.
 * Subdirectories come from resolveSubdir under a root chosen once and are cached. persistencePath
 * is shared by all instances.
 */
package app.config

import access.StorageAccess
import androidx.collection.LruCache
import app.config2.AppStorageConfig
import app.log2.Logger2
import java.io.File
import kotlin.jvm.Volatile
import storage.StorageInterface
import util.AppPrefs
import util.FileUtils

class StoragePaths(private val storage: StorageInterface) {

    /**
     * Maps a subdirectory name to its resolved path and holds up to 50 entries.
     */
    private val pathCache = LruCache<String, String>(50)
    private var cachePath: String
    private val internalPath: String
    private val externalPath: String
    private val externalCachePath: String
    private val secondaryStoragePath: String?
    private var outsideDataPath: String
    private var gameDbPath: String
    private var musicPaths: List<String>? = null
    @Volatile
    private var initialized = false

    // 延迟计算的根路径
    private val rootPath: Lazy<String> = lazy {
        // Evaluated on the first getRootPath call, so a later mount or unmount does not change the
        // chosen root.
        if (storage.isExternalStorageMounted()) externalPath else internalPath
    }

    // init：按依赖顺序计算可变/不可变字段
    init {
        cachePath = ""
        outsideDataPath = ""
        gameDbPath = ""

        secondaryStoragePath = findSecondaryStoragePath()
        if (secondaryStoragePath != null) {
            Logger2.debug(TAG, "secondaryExternalRootPath = $secondaryStoragePath")
        }

        internalPath = "${storage.getFilesDir().path}${File.separator}"
        // Empty when there is no external directory; otherwise it gets a trailing separator so
        // names can be appended, e.g. /a/b becomes /a/b/.
        externalPath = storage.getExternalStorageDir()?.path.orEmpty().let {
            if (it.isNotEmpty()) "$it${File.separator}" else it
        }
        cachePath = storage.getCacheDir().path
        externalCachePath = storage.getExternalCacheDir()?.path.orEmpty().let {
            if (it.isNotEmpty()) "$it${File.separator}" else it
        }

        // Called after the base paths are set; with no external root it returns early and leaves
        // outsideDataPath and gameDbPath empty.
        initExternalRoot()

        Logger2.info(TAG, "internalStoragePath = $internalPath")
        Logger2.info(TAG, "externalStoragePath = $externalPath")
        Logger2.info(TAG, "cachePath = $cachePath")
        Logger2.info(TAG, "externalCachePath = $externalCachePath")
        Logger2.info(TAG, "externalPersistencePath = $persistencePath")
    }

    // 统一解析子目录
    private fun resolveSubdir(subdir: String): String {
        // On a cache miss this creates <root><subdir>/ and stores the path. Hits and misses both
        // pass through ensureDirExists again, so a deleted directory is recreated. With root /r/,
        // "download" gives /r/download/.
        return (pathCache[subdir] ?: ensureDirExists("${getRootPath()}$subdir/")
            .also { pathCache.put(subdir, it) })
            .let(::ensureDirExists)
    }

    fun getDownloadPath(): String = resolveSubdir("download")

    fun getRootPath(): String = rootPath.value

    /**
     * Returns an empty string when StorageAccess reports no access; otherwise it appends
     * TTOutSideData/ct to the external root, or to the cache dir when external storage is
     * unmounted.
     */
    private fun buildOutsideDataPath(storage: StorageInterface): String {
        if (!StorageAccess.isAvailable(AppPrefs.getApplication())) return ""
        val base = if (storage.isExternalStorageMounted()) {
            storage.getExternalRootDir()?.absolutePath ?: ""
        } else {
            storage.getCacheDir().absolutePath.also {
                Logger2.warn(TAG, "WARNING! External storage unmounted. use application storage instead.")
            }
        }
        return base + File.separator + "TTOutSideData" + File.separator + "ct"
    }

    /**
     * Uses the same base selection as buildOutsideDataPath and ends in TTGameSDK/public/db.
     */
    private fun buildGameDbPath(storage: StorageInterface): String {
        if (!StorageAccess.isAvailable(AppPrefs.getApplication())) return ""
        val base = if (storage.isExternalStorageMounted()) {
            storage.getExternalRootDir()?.absolutePath ?: ""
        } else {
            storage.getCacheDir().absolutePath.also {
                Logger2.warn(TAG, "WARNING! External storage unmounted. use application storage instead.")
            }
        }
        return base + File.separator + "TTGameSDK" + File.separator + "public" + File.separator + "db"
    }

    private fun findSecondaryStoragePath(): String? {
        // Null when SECONDARY_STORAGE is unset; an invalid value falls back to the external root
        // directory path.
        val secondary = System.getenv()["SECONDARY_STORAGE"] ?: return null
        return if (FileUtils.isValidPath(secondary)) secondary else storage.getExternalRootDir()?.path
    }

    /**
     * A failed mkdirs is only logged, and the path is returned either way.
     */
    private fun ensureDirExists(path: String): String {
        val dir = File(path)
        if (!dir.exists()) {
            val result = dir.mkdirs()
            Logger2.verbose(TAG, "makeDirExists path = $path result = $result")
        }
        return path
    }

    fun initExternalRoot() {
        // Once a call has passed the root check, later calls return here. A null external root
        // returns before the flag is set, so a later call retries.
        if (initialized) return
        val externalRootPath = storage.getExternalRootDir()?.path ?: return
        initialized = true

        Logger2.info(TAG, "init externalRootPath = $externalRootPath")

        // Appends each music subdirectory to the root, e.g. root /x gives /x/Music.
        musicPaths = musicDirs.map { subDir -> externalRootPath + subDir }

        persistencePath = AppStorageConfig.DEFAULT.resolveAppDir(externalRootPath)
        // 外部数据目录：/<externalRoot>/TTOutSideData/ct
        outsideDataPath = buildOutsideDataPath(storage)
        gameDbPath = buildGameDbPath(storage)
    }

    companion object {
        private val TAG = StoragePaths::class.java.simpleName
        /**
         * Shared by every instance and written by initExternalRoot.
         */
        private var persistencePath: String = ""

        private val musicDirs = listOf(
            "/Music", "/ttmusic", "/qqmusic/song", "/netease/cloudmusic/Music",
            "/xiami/audios", "/KuwoMusic/music", "/kgmusic/download", "/Baidu_music/download"
        )
    }
}

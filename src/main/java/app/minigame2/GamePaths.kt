package app.minigame2

import app.util2.AppPrefs
import app.util2.FileUtils
import app.util2.Md5Check
import gamedir.GameDirProvider
import minigame.MiniGameManager2
import java.io.File

/**
 * Paths of downloaded games: "<dir><id>_<version>.zip" while downloading, then the unpacked
 * directory "<dir><id>/<version>".
 */
object GamePaths {
    fun tempPath(gameId: String, gameVersion: String): String =
        GameDirProvider.getConfig().dir + "${gameId}_${gameVersion}.zip"

    fun gamePath(gameId: String, gameVersion: String): String =
        GameDirProvider.getConfig().dir + gameId + File.separator + gameVersion

    fun ttJsPath(): String = GameDirProvider.getConfig().dir + "tt-inner.js"

    fun checkMd5(md5: String, path: String): Boolean = File(path).isFile && Md5Check.checkPath(md5, path)

    /**
     * Copies the engine scripts from the plug-in's assets into the game directory.
     */
    fun copyJsEngine(gamePath: String): Boolean {
        val context = AppPrefs.getApplication()
        return listOf(MiniGameManager2.getAssetsJsPath(), MiniGameManager2.engineJsPath).all {
            it.isNotEmpty() && FileUtils.copyAsset(context, it, File(gamePath, File(it).name))
        }
    }
}

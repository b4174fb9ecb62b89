package gamedir

import app.util2.AppPrefs
import java.io.File

/**
 * Where game packages and the game script are stored: a "tgame" directory in the app's files.
 * dir ends with a separator.
 */
object GameDirProvider {
    class Config(val dir: String)

    fun getConfig(): Config {
        val dir = File(AppPrefs.getApplication().filesDir, "tgame")
        dir.mkdirs()
        return Config(dir.path + File.separator)
    }
}

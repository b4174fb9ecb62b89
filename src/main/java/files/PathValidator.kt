package files

import java.io.File

/**
 * A path the game hands over is invalid when it is blank, walks up with "..", or names no
 * readable file.
 */
object PathValidator {
    fun isInvalid(path: String): Boolean {
        if (path.isBlank() || path.split('/').contains("..")) return true
        val file = File(path)
        return !file.isFile || !file.canRead()
    }
}

package checker

import java.io.File

/**
 * A game can be started from a path to its unpacked directory or from a bare app id; anything
 * blank, or a path whose directory is not there, is not supported.
 */
object MiniGameChecker {
    fun isSupported(bundleId: String): Boolean {
        if (bundleId.isBlank()) return false
        return !bundleId.contains(File.separatorChar) || File(bundleId).isDirectory
    }
}

/*
 * Lists the directory entries that match a glob, by default all of them, and closes the stream
 * even when an error is thrown.
 */
package app.files

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

@SinceKotlin(version = "1.5")
@Throws(IOException::class)
fun Path.listDirectoryEntries(glob: String = "*"): List<Path> {
    return Files.newDirectoryStream(this, glob).use { it.toList() }
}

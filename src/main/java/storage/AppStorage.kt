package storage

import android.os.Environment
import app.util2.AppPrefs
import java.io.File

/**
 * The album directory that saved game pictures go to.
 */
object AppStorage {
    val directory: File
        get() {
            val app = AppPrefs.getApplication()
            val base = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(app.filesDir, "Pictures")
            base.mkdirs()
            return base
        }
}

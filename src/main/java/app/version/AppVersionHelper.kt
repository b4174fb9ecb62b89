/*
 * Caches the version name on the first getVersionInfo call; init only fills that cache early.
 */
package app.version

import android.content.Context

/** The installed app's version, read once from the package manager. */
object AppVersionHelper {
    private var versionInfo: VersionInfo? = null

    fun init(context: Context) {
        getVersionInfo(context)
    }

    /**
     * Later calls answer the cached value whatever context they pass; a null versionName is stored
     * as "".
     */
    fun getVersionInfo(context: Context): VersionInfo = versionInfo
        ?: VersionInfo(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "").also { versionInfo = it }

    class VersionInfo(private val versionName: String) {
        fun getLocalVer(context: Context): String = versionName
    }
}

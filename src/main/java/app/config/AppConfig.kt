/*
 * Lazily builds process-wide display and storage settings. The first access to the object runs
 * init, which calls initialize with the application from AppPrefs. initialize creates a
 * StoragePaths and reads the screen density and screen size layout. getConfig and getFileConfig
 * both return that StoragePaths, and calling initialize again replaces it and re-reads both
 * display values.
 */
package app.config

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import app.log2.Logger2
import kotlin.jvm.JvmStatic
import storage.DefaultStorage
import util.AppPrefs

object AppConfig {

    /**
     * Set only by initialize, which init calls, so getFileConfig sees a value once the object has
     * loaded; reading this lateinit before assignment would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var fileConfig: StoragePaths
    private var screenSize: ScreenSize = ScreenSize.NORMAL
    private var dpiBucket: DpiBucket = DpiBucket.DPI_H

    /**
     * Lets Java callers call getConfig as a static method instead of going through
     * AppConfig.INSTANCE.
     */
    @JvmStatic
    fun getConfig(): StoragePaths {
        return getFileConfig()
    }

    fun getFileConfig(): StoragePaths {
        return fileConfig
    }

    fun initialize(ctx: Context) {
        fileConfig = StoragePaths(DefaultStorage(ctx))
        detectDpi(ctx)
        detectScreenSize(ctx)
    }

    /**
     * Densities not listed, such as DENSITY_420, match no branch and keep the previous bucket,
     * which is DPI_H by default.
     */
    private fun detectDpi(ctx: Context) {
        val density = ctx.resources.displayMetrics.densityDpi
        when (density) {
            DisplayMetrics.DENSITY_LOW -> {
                dpiBucket = DpiBucket.DPI_L
            }
            DisplayMetrics.DENSITY_MEDIUM -> {
                dpiBucket = DpiBucket.DPI_M
            }
            DisplayMetrics.DENSITY_TV -> {
                dpiBucket = DpiBucket.DPI_TV
            }
            DisplayMetrics.DENSITY_HIGH -> {
                dpiBucket = DpiBucket.DPI_H
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                dpiBucket = DpiBucket.DPI_XH
            }
            DisplayMetrics.DENSITY_400 -> {
                dpiBucket = DpiBucket.DPI_400
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                dpiBucket = DpiBucket.DPI_XXH
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                dpiBucket = DpiBucket.DPI_XXXH
            }
        }
    }

    private fun detectScreenSize(ctx: Context) {
        // Masking keeps only the size bits of screenLayout; an unlisted value keeps the earlier
        // screenSize.
        when (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_UNDEFINED -> {
                screenSize = ScreenSize.UNDEFINED
            }
            Configuration.SCREENLAYOUT_SIZE_SMALL -> {
                screenSize = ScreenSize.SMALL
            }
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> {
                screenSize = ScreenSize.NORMAL
            }
            Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                screenSize = ScreenSize.LARGE
            }
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                screenSize = ScreenSize.XLARGE
            }
        }
    }

    /**
     * Runs after the property initializers on first access, so the defaults are in place before
     * detection may override them.
     */
    init {
        Logger2.info("AppConfig", "AppConfigInit")
        screenSize = ScreenSize.NORMAL
        dpiBucket = DpiBucket.DPI_H
        initialize(AppPrefs.getApplication())
    }

    enum class ScreenSize {
        SMALL,
        NORMAL,
        LARGE,
        XLARGE,
        UNDEFINED
    }

    enum class DpiBucket {
        DPI_L,
        DPI_M,
        DPI_TV,
        DPI_H,
        DPI_XH,
        DPI_400,
        DPI_XXH,
        DPI_XXXH
    }
}

/*
 * Resolves the app storage directory and theme color through a companion that delegates to a
 * provider-supplied config, or to a built-in default when the provider returns null. The theme
 * color is read from the delegate when the companion initializes, which forces the lazy delegate
 * then.
 */
package app.config2

import androidx.annotation.ColorRes
import app.provider.AppStorageConfigProvider
import com.dorratro.tt.core.R

interface AppStorageConfig {

    /**
     * App 存储目录：在 root 后拼接 App 目录名
     *
     */
    fun resolveAppDir(root: String): String =
        "$root/HuanYou/"


    /**
     * App 全局主题色（资源ID）
     */
    @ColorRes
    fun getThemeColor(): Int


    companion object : AppStorageConfig {

        /**
         * Keeps the interface's directory rule and supplies only the default color resource.
         */
        class DefaultConfig : AppStorageConfig {

            @ColorRes
            override fun getThemeColor(): Int = R.color.default_theme_color
        }

        // 优先使用外部提供的配置，没有则使用默认配置
        private val delegate: AppStorageConfig by lazy {
            AppStorageConfigProvider.provide() ?: DefaultConfig()
        }

        /**
         * Read once here, so later provider changes don't affect the color.
         */
        private val themeColorRes: Int = delegate.getThemeColor()

        /**
         * Unlike the color, the directory is asked of the delegate on each call.
         */
        override fun resolveAppDir(root: String): String =
            delegate.resolveAppDir(root)

        @ColorRes
        override fun getThemeColor(): Int = themeColorRes
    }

}

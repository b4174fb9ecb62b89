/*
 * A process-wide singleton that keeps the current GameInfo, which setGameInfo replaces as a whole,
 * plus the size passed to initWindow and the activity's maximum window bounds. The Application is
 * fetched from AppPrefs lazily, on first use.
 */
package minigame

import android.app.Activity
import android.app.Application
import androidx.window.layout.WindowMetricsCalculator
import app.log2.Logger2
import app.util2.AppPrefs

object MiniGameManager {
    /**
     * Returns the object itself, so both routes reach the same state.
     */
    val instance get() = this

    /**
     * lazy calls ApplicationProvider once, on first read, and caches the result.
     */
    private val application by lazy(ApplicationProvider)

    // 游戏信息
    private var gameInfo = GameInfo(3, 10003)
    fun getGameInfo() = gameInfo

    // 初始化游戏信息
    fun setGameInfo(gameId: Int, cpId: Int) {
        Logger2.info("mini_game_manager", "init game info $gameId, $cpId")
        gameInfo = GameInfo(gameId, cpId)
    }

    // 初始化宽和高
    private var initWidth: Int? = null
    private var initHeight: Int? = null

    // 设备宽和高
    private var windowWidth: Int? = null
    private var windowHeight: Int? = null

    fun initWindow(activity: Activity, width: Int, height: Int) {
        Logger2.info("mini_game_manager", "initWindow $width, $height")
        initWidth = width
        initHeight = height
        val windowMetricsCalculator = WindowMetricsCalculator.getOrCreate()
        // Maximum metrics give the largest bounds the window could take, not its current size.
        val windowMetrics = windowMetricsCalculator.computeMaximumWindowMetrics(activity)
        windowWidth = windowMetrics.bounds.width()
        windowHeight = windowMetrics.bounds.height()

    }

    internal object ApplicationProvider : () -> Application {
        override fun invoke(): Application {
            return AppPrefs.getApplication()
        }
    }

}

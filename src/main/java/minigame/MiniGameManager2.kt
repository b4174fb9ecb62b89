/*
 * Runs one embedded game view inside a Flutter platform view and ties its lifetime to activity,
 * platform-view and network events. init stores the application and view factory and resolves the
 * engine script paths. startGame checks support, creates the view, and either starts the engine at
 * once or, with no platform view attached, marks the game pending so that a later attach starts
 * it. A dispose from the current owner destroys the view and sets a running game back to pending;
 * closeGame marks the game closing, tears the view down fully and clears the JSB delegate. init
 * must run before startGame, since the network monitor is built from the stored application.
 */
package minigame

import android.annotation.SuppressLint
import android.app.Application
import checker.MiniGameChecker
import app.connectivity.NetworkMonitor
import app.game.GameEngineHost
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.minigame.CoroutineLauncher
import app.log2.Logger2
import com.dorratro.tt.gamebaselib.GameJsbHelper
import org.json.JSONObject
import minigame.view.CocosGameHost

@SuppressLint("StaticFieldLeak")
object MiniGameManager2 {
    val instance get() = this
    var engineJsPath = ""
        private set
    private lateinit var mApplication: Application
    /**
     * Default used until loadAssetPaths replaces it with the path resolved through the Flutter
     * assets.
     */
    private var assetsJsPath = "flutter_assets/packages/gameplugin/assets/js/cocos2d-jsb.js"
    private var builtinJsPath = ""
    private var innerJsPath = ""
    private var networkMonitor: NetworkMonitor? = null
    /**
     * Kept in a field so removeConnectionListener receives the same instance that
     * addConnectionListener got.
     */
    private val networkCallback: (Boolean) -> Unit = { notifyNetworkChange(it) }
    private var gameFactory: CocosGameHost? = null
    private var gameView: GameEngineHost? = null
    /**
     * 0 is the idle value before any start; it matches none of the three constants below.
     */
    private var state = 0
    private var attached: Boolean = false

    private const val PENDING_TO_RESUME = 1
    private const val READY_TO_PLAY = 2
    private const val CLOSING = 3
    private var writablePath: String = ""
    private val isPendingResume: Boolean
        get() = state == PENDING_TO_RESUME

    private val isEngineRunning: Boolean
        get() = state == READY_TO_PLAY

    /**
     * Owner of the last attach; onPlatformViewDispose compares against it with ==.
     */
    private var platformOwner: Any? = null

    fun init(
        application: Application,
        gameFactory: CocosGameHost,
        flutterAssets: FlutterPlugin.FlutterAssets
    ) {
        Logger2.info("mini_game_manager", "init")
        this.mApplication = application
        this.gameFactory = gameFactory
        loadAssetPaths(flutterAssets)
    }

    private fun loadAssetPaths(flutterAssets: FlutterPlugin.FlutterAssets) {
        assetsJsPath = flutterAssets.getAssetFilePathBySubpath(
            "assets/js/cocos2d-jsb.js",
            "gameplugin",
        )
        builtinJsPath = flutterAssets.getAssetFilePathBySubpath(
            "assets/js/jsb-builtin.js",
            "gameplugin",
        )
        engineJsPath = flutterAssets.getAssetFilePathBySubpath(
            "assets/js/jsb-engine.js",
            "gameplugin",
        )
        innerJsPath = flutterAssets.getAssetFilePathBySubpath(
            "assets/js/tt-inner.js",
            "gameplugin",
        )
        Logger2.info(
            "mini_game_manager",
            "init asset $assetsJsPath, $builtinJsPath, $engineJsPath, $innerJsPath",
        )
    }

    fun onDetachedFromActivity() {
        Logger2.info("mini_game_manager", "onDetachedFromActivity")
        closeGame()
        gameFactory = null
        unregisterNetworkListener()
    }

    fun onPause() {
        Logger2.info("mini_game_manager", "onPause")
        gameView?.pause()
    }

    fun onPlatformViewAttached(owner: Any) {
        Logger2.info("mini_game_manager", "onPlatformViewAttached $owner")
        this.platformOwner = owner
        this.attached = true
        tryResumeGame()
    }

    fun onPlatformViewDispose(owner: Any) {
        Logger2.info("mini_game_manager", "onPlatformViewDispose $owner")
        // Only the owner that last attached may tear down, so a late dispose from an older
        // platform view does not detach a newer one, also when the newer one attaches before the
        // teardown runs.
        if (platformOwner == owner) {
            // Checked again after the hop to Main, because an attach queued in between may have
            // replaced the owner.
            CoroutineLauncher.instance.launch(Dispatchers.Main) {
                if (platformOwner != owner) return@launch
                platformOwner = null
                attached = false
                // A running game becomes pending, so the next attach recreates the view and
                // restarts the engine through tryResumeGame.
                if (isEngineRunning) {
                    state = PENDING_TO_RESUME
                }
                // Only destroyView is called; gameView, gameId and writablePath stay set for the
                // resume, unlike closeGameView.
                destroyGameView()
            }
        }
    }

    fun onResume() {
        Logger2.info("mini_game_manager", "onResume")
        gameView?.resume()
    }

    private var gameId: String = ""

    fun onActionButtonClick() {
        gameView?.onActionButtonClick()
    }

    /**
     * Returns false when no factory is set, as after onDetachedFromActivity.
     */
    fun createGameView(): Boolean {
        gameView = gameFactory?.createView()
        return gameView != null
    }

    fun rotateVideo(angle: Int) {
        gameView?.rotateVideo(angle)
    }

    fun setEditText(text: String) {
        gameView?.setEditText(text)
    }

    /**
     * Returns true only when the engine starts now; false covers both an unsupported bundle and a
     * start deferred until attach. The monitor is created before the support check.
     */
    suspend fun startGame(bundleId: String, gameWritablePath: String): Boolean {
        Logger2.info(
            "mini_game_manager",
            "startGame $bundleId; gameWritablePath $gameWritablePath; attached = $attached",
        )
        gameId = bundleId
        writablePath = gameWritablePath
        if (networkMonitor == null) {
            createNetworkMonitor()
        }
        if (!MiniGameChecker.isSupported(bundleId)) {
            return false
        }
        // Sends the current connectivity state before the view exists.
        notifyNetworkChange()
        createGameView()
        if (!attached) {
            // the engine is started by tryResumeGame once the platform view attaches
            state = PENDING_TO_RESUME
            return false
        }
        startEngine()
        return true
    }

    private suspend fun startEngine() {
        // Fetched before switching to Main; its gameId and cpId are passed to the view as strings.
        val info = MiniGameManager.instance.getGameInfo()
        withContext(Dispatchers.Main) {
            state = READY_TO_PLAY
            gameView?.startGame(
                gameId,
                info.gameId.toString(),
                info.cpId.toString(),
                writablePath,
            )
        }
    }

    private fun tryResumeGame() {
        Logger2.info("mini_game_manager", "tryResumeGame state $state")
        if (isPendingResume) {
            // startEngine switches to Main itself, so the state change and the view call run there
            // whatever dispatcher this uses.
            CoroutineLauncher.instance.launch {
                createGameView()
                startEngine()
            }
        }
    }

    /**
     * Runs closeGame on Main and returns whether a view existed to close.
     */
    suspend fun closeGameSuspend(): Boolean = withContext(Dispatchers.Main) {
        closeGame()
    }

    private fun closeGame(): Boolean {
        Logger2.info("mini_game_manager", "closeGame")
        gameId = ""
        // CLOSING is neither pending nor running, so a later attach does not restart the game and
        // a later dispose leaves the state as is.
        state = CLOSING
        val result = closeGameView()
        GameJsbHelper.setGameEngineJsbDelegate(0, null)
        Logger2.info("mini_game_manager", "closeGame result $result")
        return result
    }

    private fun destroyGameView() {
        Logger2.info("mini_game_manager", "destroyGameView")
        gameView?.destroyView()
    }

    private fun closeGameView(): Boolean {
        // Order is pause, destroyView, then destroy; the reference is cleared so later calls
        // forwarded to gameView do nothing.
        return gameView?.let {
            it.pause()
            it.destroyView()
            it.destroy()
            gameView = null
            true
        } ?: false
    }

    fun getNetworkType(): String {
        // "none" until startGame has created the monitor and again after onDetachedFromActivity.
        return networkMonitor?.getNetworkType() ?: "none"
    }

    /**
     * The default reads the monitor's current state, false when there is none; the connection
     * callback passes the value it received instead.
     */
    private fun notifyNetworkChange(isConnected: Boolean = networkMonitor?.isConnected() ?: false) {
        val json = JSONObject()
        json.put("isConnected", isConnected)
        json.put("networkType", networkMonitor?.getNetworkType() ?: "none")
        GameJsbHelper.networkChange(json.toString())
    }

    private fun createNetworkMonitor() {
        val monitor = NetworkMonitor.create(mApplication)
        monitor.addConnectionListener(networkCallback)
        networkMonitor = monitor
    }

    private fun unregisterNetworkListener() {
        networkMonitor?.let {
            // Dropping the monitor lets the next startGame build a new one and register the
            // callback again.
            it.removeConnectionListener(networkCallback)
            networkMonitor = null
        }
    }

    suspend fun captureScreenshot(quality: Int): ByteArray? {
        return gameView?.captureScreenshot(quality)
    }

    /**
     * False when no view exists.
     */
    fun isVideoPlaying(): Boolean = gameView?.isVideoPlaying == true

    fun getInnerJsPath(): String {
        // Inner and builtin paths get the "@assets/" prefix; getAssetsJsPath returns its path
        // without it.
        return "@assets/$innerJsPath".also {
            Logger2.info("mini_game_manager", "inner js path $it")
        }
    }

    fun getBuiltinJsPath(): String {
        return "@assets/$builtinJsPath".also {
            Logger2.info("mini_game_manager", "builtin path $it")
        }
    }

    fun getAssetsJsPath(): String {
        return assetsJsPath
    }
}

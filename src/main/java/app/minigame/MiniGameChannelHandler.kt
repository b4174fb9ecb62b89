/*
 * Dispatches Flutter method-channel calls for a Cocos mini-game to the game managers, helpers and
 * engine JSB, and answers each call through its MethodChannel.Result. onMethodCall logs the call
 * and launches handleMethodCall on the dispatcher from CoroutineLauncher.getSerialDispatcher, so
 * the channel call itself returns at once. Most branches answer through sendResult, which switches
 * to Dispatchers.Main before calling success. getGamePath answers later from
 * QueryGamePathCallback, invokeJsbFunction answers after the GL-thread call, and unknown methods
 * get notImplemented.
 */
package app.minigame

import app.log2.Logger2
import app.minigame2.GameResult
import app.minigame2.MiniGameHelper
import com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate
import com.dorratro.tt.gamebaselib.GameJsbHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import minigame.MiniGameManager
import minigame.MiniGameManager2
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxVideoHelper

/**
 * The constructor is private, so code outside the class uses the companion's single instance,
 * which QueryGamePathCallback also replies through.
 */
class MiniGameChannelHandler private constructor(): MethodChannel.MethodCallHandler {
    companion object {
        private const val TAG = "mini_game_f2a"

        @JvmStatic
        val instance = MiniGameChannelHandler()
    }

    // Replies to the Flutter side once the game path has been prepared
    private class QueryGamePathCallback(private val result: MethodChannel.Result): (String, String) -> Unit {
        /**
         * A non-empty path gives code 0 and an empty one gives -1, and the map always carries the
         * path under "path".
         */
        override fun invoke(path: String, errMsg: String) {
            val code = if (path.isNotEmpty()) 0 else -1
            val map = GameResult(code, errMsg, mutableMapOf<String, Any>("path" to path)).toMap()
            // invoke is not suspend, so a coroutine is launched to call the suspend sendResult.
            CoroutineLauncher.instance.launch {
                instance.sendResult(result, map)
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // This filter only silences the log; setMicVolumeChange has no branch below, so it still
        // ends in notImplemented.
        if (call.method != "setMicVolumeChange") {
            Logger2.debug(TAG, "onMethodCall call ${call.method}; ${call.arguments}")
        }
        // The channel call returns before the handler runs, so every reply is sent asynchronously
        // from here.
        CoroutineLauncher.instance.launch(CoroutineLauncher.instance.getSerialDispatcher()) {
            handleMethodCall(call, result)
        }
    }

    private suspend fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch must answer the Result once, either directly or through a later callback,
        // since a Flutter Result cannot be answered twice.
        when (call.method) {
            "getEngineType" -> {
                // The reply is the constant 1, with no lookup.
                sendResult(result, 1)
            }
            "getEngineVersion" -> {
                val version =  GameJsbHelper.getEngineApiLevel()
                Logger2.debug(TAG, "getEngineVersion $version")
                sendResult(result, version)
            }
            "closeGame" -> {
                // Closing an open game gives success; with no game the reply carries "has close".
                val ok = closeGame()
                val map = if (ok) {
                    GameResult.withResult().toMap()
                } else {
                    GameResult.withCode("has close").toMap()
                }
                sendResult(result, map)
            }
            "startGame" -> {
                // The !! and casts throw if the arguments are missing or not [String, String];
                // index 0 is the appId and index 1 the writable path.
                val args = call.arguments<List<*>>()!!
                val ok = startGame(args[0] as String, args[1] as String)
                val map = if (ok) {
                    GameResult.withResult().toMap()
                } else {
                    GameResult.withCode("has close").toMap()
                }
                sendResult(result, map)
            }
            "setGameInfo" -> {
                val args = call.arguments<List<*>>()!!
                // Casting to Number first accepts both Integer and Long, since the Flutter codec
                // may send a Dart int as either.
                val gameId = (args[0] as Number).toInt()
                val contestId = (args[1] as Number).toInt()
                MiniGameManager.instance.setGameInfo(gameId, contestId)
                sendResult(result, GameResult.empty())
            }
            "gameViewScreenshot" -> {
                val args = call.arguments<List<*>>()!!
                // Whatever captureScreenshot returns is sent back unchanged.
                val imageData =  MiniGameManager2.instance.captureScreenshot((args[0] as Number).toInt())
                sendResult(result, imageData)
            }
            "enterBackGround" -> {
                MiniGameManager2.instance.onPause()
                sendResult(result)
            }
            "enterForeGround" -> {
                MiniGameManager2.instance.onResume()
                sendResult(result)
            }
            "setInputText" -> {
                val value = call.arguments
                // Arguments that are not a String are ignored, but the empty success result is
                // still sent.
                if (value is String) {
                    setInputText(value)
                }
                sendResult(result, GameResult.empty())
            }
            "getInnterJs" -> {
                val args = call.arguments<List<*>>()!!
                // Index 0 is not read; index 1 is the script's url and index 2 its md5.
                checkInnerJs(args[1] as String, args[2] as String, result)
            }
            "getGamePath" -> {
                // At least five entries are required: index 0 gameId, 1 version, 2 url, 4 md5.
                // Index 3 is never read.
                val args = call.arguments<List<String>>()!!
                queryGamePath(args, result)
            }
            "isPlayingVideo" -> {
                val value = MiniGameManager2.instance.isVideoPlaying()
                sendResult(result, value)
            }
            "openDetailLog" -> {
                // Both null and false turn the detailed log off.
                val value = call.arguments<Boolean>()
                CocosGameEngineJsbDelegate.setDetailLogEnable(value == true)
                sendResult(result)
            }
            "tapSendButton" -> {
                sendTapButton()
                sendResult(result, GameResult.empty())
            }
            "setGameVolume" -> {
                // Answers with a null success and passes nothing on.
                sendResult(result)
            }
            "invokeJsbFunction" -> {
                val args = call.arguments<List<*>>()!!
                val group = args[0] as String
                val service = args[1] as String
                val method = args[2] as String
                val msg = args[3] as String
                // The JSB call runs on the GL thread; its reply is posted back to the main thread,
                // so this branch returns before any reply exists.
                Cocos2dxHelper.runOnGLThread {
                    replyJsbFunction(result, group, service, method, msg)
                }
            }
            "setVideoViewRotate" -> {
                // argument() reads by key, so this branch expects map arguments; a missing angle
                // skips the rotation but still replies.
                val angle = call.argument<Int>("angle")
                if (angle != null) {
                    Logger2.info("GameDebug", "rotateVideoView$angle")
                    MiniGameManager2.instance.rotateVideo(angle)
                }
                sendResult(result)
            }
            "setVideoOnTap" -> {
                val videoOnTap = call.argument<Boolean>("videoOnTap")
                if (videoOnTap != null) {
                    Logger2.info("GameDebug", "videoOnTap$videoOnTap")
                    // This writes a static flag on Cocos2dxVideoHelper.
                    Cocos2dxVideoHelper.sIsVideoOnTop = videoOnTap
                }
                sendResult(result)
            }
            else -> {
                // Method names not matched above fall through to here.
                result.notImplemented()
            }
        }
    }

    /**
     * A true result from checkOrUpdateTtJs gives the success map, and false gives code "file not
     * exist".
     */
    private suspend fun checkInnerJs(url: String, md5: String, result: MethodChannel.Result) {
        Logger2.info(TAG, "will checkInnerJs  with $url, $md5")
        val can = MiniGameHelper.instance.checkOrUpdateTtJs(url, md5)
        Logger2.info(TAG, "checkInnerJs result $can")
        val map = if (can) {
            GameResult.withResult().toMap()
        } else {
            GameResult.withCode("file not exist").toMap()
        }
        sendResult(result, map)
    }

    /**
     * Nothing is sent from here; the reply waits until prepareGame invokes the
     * QueryGamePathCallback.
     */
    private fun queryGamePath(args: List<String>, result: MethodChannel.Result) {
        val gameId = args[0]
        val version = args[1]
        val url = args[2]
        val md5 = args[4]
        Logger2.debug(TAG, "queryGamePath $args")
        MiniGameHelper.instance.prepareGame(gameId, version, url, md5, QueryGamePathCallback(result))
    }

    /**
     * This runs on the GL thread outside any coroutine, so the JSB return value is handed to a
     * launched coroutine for the suspend sendResult.
     */
    private fun replyJsbFunction(result: MethodChannel.Result, group: String, service: String, method: String, msg: String) {
        val ret = GameJsbHelper.invokeJsbFunctionSync(group, service, method, msg)
        CoroutineLauncher.launch { sendResult(result, ret) }
    }

    /**
     * Flutter's Tap-send action is forwarded to MiniGameManager2 and the caller then replies with
     * an empty result.
     */
    private suspend fun sendTapButton() {
        // onActionButtonClick runs on the main thread.
        withContext(Dispatchers.Main) {
            MiniGameManager2.instance.onActionButtonClick()
        }
    }

    /**
     * setEditText is called on the main thread.
     */
    private suspend fun setInputText(value: String) {
        withContext(Dispatchers.Main) {
            MiniGameManager2.instance.setEditText(value)
        }
    }

    private suspend fun closeGame() : Boolean {
        return MiniGameManager2.instance.closeGameSuspend()
    }

    private suspend fun startGame(appId: String, writablePath: String) : Boolean {
        return MiniGameManager2.instance.startGame(appId, writablePath)
    }

    /**
     * success is always called on Dispatchers.Main, because Flutter expects replies on the
     * platform thread; value defaults to null.
     */
    private suspend fun sendResult(result: MethodChannel.Result, value: Any? = null) {
        withContext(Dispatchers.Main) {
            result.success(value)
        }
    }
}

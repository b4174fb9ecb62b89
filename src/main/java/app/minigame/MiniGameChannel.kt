/*
 * Forwards events from the native game engine to Dart over one MethodChannel. bindCallbacks must
 * run first: it stores the channel and routes the video helper's log callback and the APM report
 * listener into the private senders. Every public method, like those senders, goes through
 * callFlutter, which logs the call and then invokes the named Dart method on the main thread via
 * CoroutineLauncher. Results are only logged, apart from an optional callback on success; errors
 * and missing handlers are logged through ResultHandler.
 */
package app.minigame

import app.log2.Logger2
import io.flutter.plugin.common.MethodChannel
import org.cocos2dx.lib.ApmHelper
import org.cocos2dx.lib.Cocos2dxVideoHelper
import org.cocos2dx.lib.OnApmReportListener
import kotlinx.coroutines.Dispatchers

object MiniGameChannel {
    val instance get() = this
   /**
    * Set only by bindCallbacks; a call made before that fails inside the launched coroutine, not
    * in the caller, because the field is first read there.
    */
   private lateinit var methodChannel: MethodChannel
    //-----------------------------------------------------
    /// 日志
    private fun sendLog(tag: String?, value:  String?, extra: String?) {
      // Sent as a three-item list in tag, value, extra order; null entries are kept, so the
      // positions never shift.
      callFlutter("androidSendLog", listOf(tag, value, extra))
    }
    /// 埋点
    private fun trackCustomJson(content: String?) {
      callFlutter("customTrackWithJsonString", listOf(content))
    }

   fun hideInputActionButton() {
      callFlutter("hideInputActionButton")
   }

    fun hideInputContainer() {
      callFlutter("hideInputContainer")
    }

    fun hideInputMethod() {
      callFlutter("hideInputMethod")
    }
    fun bindCallbacks(methodChannel : MethodChannel) {
      this.methodChannel = methodChannel
      // Both are static hooks, so each bind replaces any logger or listener set before, and the
      // latest channel receives engine logs and APM reports.
      Cocos2dxVideoHelper.logger = Cocos2dxVideoHelper.VideoLogger { tag, value, extra ->
        sendLog(tag, value, extra)
      }
      ApmHelper.listener = OnApmReportListener { content ->
        trackCustomJson(content)
      }
    }

    fun onGameEventNotify(params: Map<String, Any>) {
      callFlutter("onGameEventNotify", params)
    }

    fun setGameLoadProgress(gameId: String, gameVersion: String, progress: Float) {
      callFlutter("setGameLoadProgress", listOf(gameId, gameVersion, progress))
    }

    /// 视频渲染
    fun onRotateVideoView(angle: Float) {
      callFlutter("onRotateVideoView", angle)
    }

    fun onTextureCreate(textureId: Long) {
      callFlutter("onTextureCreate", textureId)
    }

    fun onTextureDestroyed() {
      callFlutter("onTextureDestroyed")
    }

    fun onVideoSurfaceChange(surfaces: List<GameVideoInfo>) {
      println("videoSurfaceId android:${surfaces}")
      // Each GameVideoInfo becomes a map, so the argument is a list of maps that the standard
      // message codec can encode.
      callFlutter("onVideoSurfaceChange", surfaces.map { it.toMap() }.toList())
    }

    fun setActionButtonText(text: String) {
      callFlutter("setActionButtonText", text)
    }
    fun setInputContent(defaultValue: String, maxLength: Int, isMultiline: Boolean, confirmHold: Boolean, inputType: String) {
      callFlutter("setInputContent",
          mapOf("defaultValue" to defaultValue, "maxLength" to maxLength,
              "isMultiline" to isMultiline, "confirmHold" to confirmHold,
              "inputType" to inputType))
    }
    fun setRenderFps(fps: Int) {
      callFlutter("setRenderFps", fps)
    }

    fun showInputActionButton() {
      callFlutter("showInputActionButton")
    }

    fun showInputContainer() {
      callFlutter("showInputContainer")
    }

    fun showInputMethod() {
      callFlutter("showInputMethod")
    }

    fun startCocosByOtherPlatform() {
      callFlutter("startCocosByOtherPlatform")
    }
    //-----------------------------------------------------

    private fun callFlutter(method: String, arg: Any? = null, callback: ((result: Any?)->Unit)? = null) {
        Logger2.info("mini_game_a2f", "call flutter method $method, $arg")
        // Each call is posted to the main thread, the only thread Flutter takes platform
        // messages on.
        CoroutineLauncher.launch(Dispatchers.Main) {
            methodChannel.invokeMethod(method, arg, object : ResultHandler(method) {
                override fun success(result: Any?) {
                    Logger2.debug("mini_game_a2f", "call flutter method $method result $result")
                    callback?.invoke(result)
                }
            })
        }
    }
    /**
     * Abstract so each call site supplies success; the method name is kept only to label the error
     * log.
     */
    abstract class ResultHandler(private val method:String) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Logger2.error("mini_game_a2f", "$method call error $errorCode, $errorMessage, $errorDetails")
        }
        override fun notImplemented() {
            Logger2.error("mini_game_a2f", "method notImplemented")
        }
    }
}

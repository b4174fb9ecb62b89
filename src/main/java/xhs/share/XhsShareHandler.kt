/*
 * Bridges Flutter method-channel calls to the Xiaohongshu share SDK: registering an app key,
 * checking whether the app is installed, and sharing images, videos or web pages. Image and video
 * shares do not answer Flutter right away. The SDK returns a session id, the pending result is
 * stored under it, and the global share callback answers and removes it when the SDK reports
 * success or failure. The share callback is installed only inside registerApp, so registration
 * must happen before shares can be resolved.
 */
package xhs.share

import android.content.Context
import android.util.Log
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class XhsShareHandler(val context: Context) : CoroutineScope {
  /**
   * Maps SDK session ids to the Flutter results that are still waiting for an answer.
   */
  private val pendingResults = mutableMapOf<String, MethodChannel.Result>()
  /**
   * The getter builds a new context on each access, so every launch runs on the main thread under
   * its own fresh SupervisorJob.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + SupervisorJob()

  /**
   * Sets one SDK-wide callback that settles stored results by session id; ids with no stored
   * result are ignored.
   */
  private fun setShareCallback() {
    XhsShareSdk.setShareCallback(object : XhsShareCallback {

      /** 分享成功的回调  */
      override fun onSuccess(sessionId: String?) {
        Log.i("xhs", "onSuccess: 分享成功！！！")
        pendingResults[sessionId]?.success(true)
        pendingResults.remove(sessionId)
      }

      /** 分享失败的回调  */
      override fun onError(
        sessionId: String, errorCode: Int, errorMessage: String,
        errorThrowable: Throwable?,
      ) {
      }

      /** 分享失败的回调  */
      override fun onError2(
        sessionId: String, errorCode: Int, subCode: Int,
        errorMessage: String, errorThrowable: Throwable?,
      ) {
        Log.i("xhs", "onError: 分享失败!! $sessionId $errorCode $subCode $errorMessage $errorThrowable")
        // Sends the SDK error code to Flutter as the error details and then drops the entry so the
        // result is answered only once.
        pendingResults[sessionId]?.error("XhsShare", errorMessage, errorCode)
        pendingResults.remove(sessionId)
      }
    })
  }

  private fun shareImage(call: MethodCall, result: MethodChannel.Result) {
    launch {
      // A missing "source" map becomes empty, but "filePath" is still required: if it is absent or
      // not a String, the cast below throws.
      val map = call.argument<Map<String, Any>>("source") ?: emptyMap<String, Any>()
      Log.d("jjjjj", "xhs shareImage() arguments: ${call.arguments}")
      val filePath = map["filePath"] as String
      val title = call.argument<String>("title") ?: ""
      val content = call.argument<String>("content") ?: ""
      val xhsNote = XhsNote()
      xhsNote.title = title
      xhsNote.content = content
      // Each image share holds exactly one image, built from the given path.
      xhsNote.imageInfo = XhsImageInfo(listOf<XhsImageResourceBean>(XhsImageResourceBean.fromUrl(filePath)))
      // The result is not answered here. It waits in pendingResults until the share callback
      // reports this session id.
      val sessionId = XhsShareSdk.shareNote(context, xhsNote)
      pendingResults[sessionId] = result
    }
  }

  private fun shareVideo(call: MethodCall, result: MethodChannel.Result) {
    launch {
      val map = call.argument<Map<String, Any>>("source") ?: emptyMap<String, Any>()
      Log.d("jjjjj", "xhs shareVideo() arguments: ${call.arguments}")
      val filePath = map["filePath"] as String
      val title = call.argument<String>("title") ?: ""
      val content = call.argument<String>("content") ?: ""
      val xhsNote = XhsNote()
      xhsNote.title = title
      xhsNote.content = content
      xhsNote.videoInfo = XhsVideoInfo(
        XhsVideoResourceBean.fromUrl(
          filePath
        )
      )
      val sessionId = XhsShareSdk.shareNote(context, xhsNote)
      pendingResults[sessionId] = result
    }
  }

  private fun shareWebPage(call: MethodCall, result: MethodChannel.Result) {
    launch {
      val map = call.argument<Map<String, Any>>("source") ?: emptyMap<String, Any>()
      // The source map is only logged; the page comes from the top-level "url" argument.
      Log.d("jjjjj", "xhs shareWebPage() map: $map")
      val url = call.argument<String>("url") ?: ""
      XhsShareSdk.openUrlInXhs(context, url)
      // Success is reported as soon as the URL has been handed off, not when the user finishes
      // sharing.
      result.success(true)
    }
  }

  /**
   * Called directly rather than through handleMethodCall; it answers synchronously with a Boolean.
   */
  fun checkInstalled(call: MethodCall, result: MethodChannel.Result) {
    result.success(XhsShareSdkTools.isXhsInstalled(context))
  }

  fun registerApp(call: MethodCall, result: MethodChannel.Result) {
    val appKey = call.argument<String>("appKey") ?: ""
    // A blank or missing key fails at once, and no SDK call is made.
    if (appKey.isBlank()) {
      result.error("XhsShare", "xhs appKey is blank", null)
      return
    }

    // global config
    val config = XhsShareGlobalConfig()
        .setEnableLog(true)
        .setClearCacheWhenShareComplete(true)
        .setFileProviderAuthority("${context.packageName}.xhsFileprovider")
    // The Flutter result is answered later by ShareRegisterListener, not here.
    XhsShareSdk.registerApp(context, appKey, config, ShareRegisterListener(result))

    setShareCallback()
  }

  fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.d("jjjjj", "xhs shareImage() method: ${call.method}")
    // Only the three share methods are routed here; any other name is answered with
    // notImplemented.
    when (call.method) {
      "shareImage" -> shareImage(call, result)
      "shareVideo" -> shareVideo(call, result)
      "shareWebPage" -> shareWebPage(call, result)
      else -> result.notImplemented()
    }
  }

  /**
   * Wraps the registerApp result so that whichever registration outcome fires answers Flutter.
   */
  class ShareRegisterListener(private val result: MethodChannel.Result) : XhsShareRegisterCallback {
    override fun onError(errorCode: Int, errorMessage: String, exception: Exception?) {
      Log.i("xhs", "onError: 注册失败！errorCode: $errorCode errorMessage: $errorMessage exception: $exception")
      result.error("XhsShare", "注册失败！errorCode: $errorCode errorMessage: $errorMessage", null)
    }

    override fun onSuccess() {
      Log.i("xhs", "onSuccess: 注册成功！")
      result.success(true)
    }
  }
}

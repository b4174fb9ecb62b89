/*
 * Bridges Flutter method-channel calls to the Kwai open SDK for sharing an image, a video or a web
 * page, and answers whether a target app is installed. dispatchShare routes a call by method name
 * to a share method, which launches a coroutine on the main dispatcher, picks a branch from the
 * scene index and builds an SDK request. The request's session id keys the caller's Result in
 * pendingResults. The SDK event listener registered at construction completes and removes that
 * entry when a response arrives. Unsupported scenes and failures while building or sending are
 * answered with an error at once.
 */
package app.welravan

import android.app.Activity
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Holds one SDK client built from the activity's application context, while the activity itself
 * supplies the package name, the package manager and the context used for FileProvider URIs and
 * permission grants.
 */
class PrilaTorHandler(private var activity: Activity) : CoroutineScope {

  private val tag = "PrilaTorHandler"

  private var openApi: KwaiOpenAPI

  init {
    openApi = KwaiOpenAPI(activity.applicationContext)
    // New-task and clear-task flags plus the SDK's default loading UI apply to every request sent
    // through this client.
    openApi.setOpenSdkConfig(
        OpenSdkConfig.Builder()
            .setSetNewTaskFlag(true)
            .setSetClearTaskFlag(true)
            .setShowDefaultLoading(true)
            .build()
    )

    // Completes the Result stored under the response's session id: error code 0 gives
    // success(true), and any other code becomes an error carrying the code as a string and the SDK
    // message. An unknown session id is ignored, and the entry is removed either way, so each
    // stored Result is answered once.
    openApi.addKwaiAPIEventListerer {
      Log.i(tag, "jjjj resp=${it.errorCode}, ${it.errorMsg}")
      if (it.errorCode == 0) {
        pendingResults[it.sessionId]?.success(true)
      } else {
        pendingResults[it.sessionId]?.error(it.errorCode.toString(), it.errorMsg, null)
      }
      pendingResults.remove(it.sessionId)
    }
  }

  /**
   * Each access builds a fresh SupervisorJob, so every launch runs on the main thread under its
   * own job with no shared parent.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + SupervisorJob()

  /**
   * Maps an SDK session id to the waiting Flutter Result. The share methods fill it after sendReq
   * returns, and the event listener drains it.
   */
  private val pendingResults = mutableMapOf<String, MethodChannel.Result>()

  /**
   * Builds a content URI through the FileProvider whose authority is the package name plus
   * ".kwaiFileprovider"; getUriForFile throws if no provider with that authority covers the file.
   * Read access is granted to both target packages so either app can open the URI.
   */
  private fun getFileUri(file: File): Uri {
    Log.d(tag, "getFileUris() packageName: ${activity.packageName}, file=${file.path}")
    val uri = FileProvider.getUriForFile(
        activity, "${activity.packageName}.kwaiFileprovider", file
    )
    activity.grantUriPermission("com.smile.gifmaker",uri, FLAG_GRANT_READ_URI_PERMISSION)
    activity.grantUriPermission("com.kuaishou.nebula",uri, FLAG_GRANT_READ_URI_PERMISSION)
    return uri
  }

  /**
   * Sends a single-picture edit request to both target apps. The file goes as a content URI when
   * the SDK reports that the app accepts URIs, otherwise as a raw absolute path. Returns the
   * session id so the caller can store its Result under it.
   */
  private fun sendImage(transaction: String, file: File): String {
    val shareReq = SinglePictureEdit.Req()
    shareReq.sessionId = openApi.openAPISessionId
    shareReq.transaction = transaction
    shareReq.setPlatformArray(arrayOf("kwai_app", "nebula_app"))

    // 设置分享内容
    shareReq.mediaInfo = PostShareMediaInfo()
    // 设置分享的图片地址
    val fileList = arrayListOf<String>()
    if (openApi.isAppSupportUri(activity, shareReq)) {
      fileList.add(getFileUri(file).toString())
    } else {
      fileList.add(file.absolutePath)
    }
    shareReq.mediaInfo.mMultiMediaAssets = fileList
    // 发送分享请求到快手
    openApi.sendReq(shareReq, activity)

    return shareReq.sessionId
  }

  /**
   * Runs on the main dispatcher and either answers the Result here with an error or stores it for
   * the event listener.
   */
  private fun shareImage(call: MethodCall, result: MethodChannel.Result) = launch {
    val source = call.argument<Map<String, Any>>("source") ?: emptyMap()
    Log.d(tag, "shareImage() map: $source")
    // filePath is required; a missing or non-String value is answered with an error.
    val filePath = source["filePath"] as? String ?: return@launch result.error("Kwai share failed", "快手分享失败", "no filePath")
    val file = File(filePath)

    val sceneIdx = call.argument<Int>("scene") ?: 0
    // A missing scene means SHARE_KWAI (0); an index outside the enum is answered with an error.
    val scene = ShareScene.values().getOrNull(sceneIdx) ?: return@launch result.error("Kwai share failed", "快手分享失败", "unknown scene $sceneIdx")
    when (scene) {
      ShareScene.SHARE_KWAI -> {
        try {
          val id = sendImage("SinglePictureEdit", file)
          // The Result is registered only after sendReq returns. If building or sending throws,
          // nothing is stored and the catch answers directly.
          pendingResults[id] = result
        } catch (e: Exception) {
          result.error("Kwai share failed", "快手分享失败", e.message)
        }
      }
      // Images go only to the publish scene, so friend sharing is refused without contacting the
      // SDK.
      ShareScene.SHARE_FRIEND -> {
        result.error("Kwai share failed", "快手好友分享暂不支持图片", null)        
      }
    }
  }

  /**
   * Same flow as sendImage, but it builds a single-video edit request.
   */
  private fun sendVideo(transaction: String, file: File): String {
    val req = SingleVideoEdit.Req()
    req.sessionId = openApi.openAPISessionId
    req.transaction = transaction
    req.setPlatformArray(arrayOf("kwai_app", "nebula_app"))

    // 设置分享内容
    req.mediaInfo = PostShareMediaInfo()

    // 设置分享的视频地址
    val fileList = arrayListOf<String>()
    if (openApi.isAppSupportUri(activity, req)) {
      fileList.add(getFileUri(file).toString())
    } else {
      fileList.add(file.absolutePath)
    }
    req.mediaInfo.mMultiMediaAssets = fileList
    //  向快手发送分享请求
    openApi.sendReq(req, activity)
    return req.sessionId
  }

  private fun shareVideo(call: MethodCall, result: MethodChannel.Result) = launch {
    // Values may be null here, and a null filePath fails the String cast, giving the same "no
    // filePath" error.
    val source = call.argument<Map<String, Any?>>("source") ?: emptyMap()
    Log.d(tag, "shareImage() map: $source")
    val filePath = source["filePath"] as? String ?: return@launch result.error("Kwai share failed", "快手分享失败", "no filePath")
    val file = File(filePath)
    val sceneIdx = call.argument<Int>("scene") ?: 0
    val scene = ShareScene.values().getOrNull(sceneIdx) ?: return@launch result.error("Kwai share failed", "快手分享失败", "unknown scene $sceneIdx")
    when (scene) {
      ShareScene.SHARE_KWAI -> {
        try {
          val id = sendVideo("SingleVideoEdit", file)
          pendingResults[id] = result
        } catch (e: Exception) {
          result.error("Kwai share failed", "快手分享失败", e.message)
        }
      }
      ShareScene.SHARE_FRIEND -> {
        result.error("Kwai share failed", "快手好友分享暂不支持视频", null)        
      }
    }
  }

  /**
   * Builds a social-share message that carries a web page URL, a title, a description and a PNG
   * thumbnail decoded from thumbFilePath, then returns its session id.
   */
  private fun sendWebPage(thumbFilePath: String, webpageUrl: String, title: String, description: String): String {
    val req = ShareMessage.Req()
    req.sessionId = openApi.openAPISessionId
    req.transaction = "sharemessage"
    req.setPlatformArray(arrayOf("kwai_app", "nebula_app"))

    val message = KwaiMediaMessage()
    req.message = message

    val webpageObject = KwaiWebpageObject()
    message.mediaObject = webpageObject

    webpageObject.webpageUrl = webpageUrl
    message.title = title
    message.description = description
    // decodeFile returns null for a missing or undecodable file, including the empty default path.
    // compress on that null then throws, and shareWebPage catches it and answers with an error.
    val bmp = BitmapFactory.decodeFile(thumbFilePath)
    val baos =  ByteArrayOutputStream()
    // PNG is lossless, so the quality value 90 does not change the output bytes.
    bmp.compress(Bitmap.CompressFormat.PNG, 90, baos)
    message.thumbData = baos.toByteArray()

    openApi.sendReq(req, activity)
    return req.sessionId
  }

  /**
   * Missing string arguments default to empty strings. Only SHARE_FRIEND sends anything, and
   * SHARE_KWAI is refused without contacting the SDK.
   */
  private fun shareWebPage(call: MethodCall, result: MethodChannel.Result) = launch {
    val url = call.argument<String>("url") ?: ""
    val textTitle = call.argument<String>("title") ?: ""
    val textDescription = call.argument<String>("description") ?: ""
    val thumbFilePath = call.argument<String>("thumbFilePath") ?: ""

    val sceneIdx = call.argument<Int>("scene") ?: 0
    val scene = ShareScene.values().getOrNull(sceneIdx) ?: return@launch result.error("Kwai share failed", "快手分享失败", "unknown scene $sceneIdx")
    when (scene) {
      ShareScene.SHARE_KWAI -> {
        result.error("Kwai share failed", "快手发布暂不支持网页", null)        
      }
      ShareScene.SHARE_FRIEND -> {
        try {
          val id = sendWebPage(thumbFilePath, url, textTitle, textDescription)
          pendingResults[id] = result
        } catch (e: Exception) {
          result.error("Kwai share failed", "快手分享失败", e.message)
        }
      }
    }
  }

  // 是否安装了快手 及其他的任何
  fun isAppInstalled(call: MethodCall, result: MethodChannel.Result) {
    // Checks the first package, then the second. A non-null package info from either answers true,
    // while an exception is logged and treated as not found, so false comes only after both checks
    // fail.
    try {
      if (PackageManagerHook.getPackageInfo(activity.packageManager, "com.smile.gifmaker", 0,
              "com/melrilia/share/flutter_kwai_share/handler/PrilaTorHandler") != null) {
        result.success(true)
        return
      }
    } catch (e: Exception) {
      Log.e(tag, "isAppInstall() error: ${e.message}")
    }
    try {
      if (PackageManagerHook.getPackageInfo(activity.packageManager, "com.kuaishou.nebula", 0,
              "com/melrilia/share/flutter_kwai_share/handler/PrilaTorHandler") != null) {
        result.success(true)
        return
      }
    } catch (e: Exception) {
      Log.e(tag, "isAppInstall() error: ${e.message}")
    }
    result.success(false)
  }

  fun isSupported(call: MethodCall, result: MethodChannel.Result) {
    // 假定所有机型都支持
    result.success(true)
  }

  /**
   * Each share method returns once its coroutine is launched and answers the Result later. Any
   * other method name gets notImplemented.
   */
  fun dispatchShare(call: MethodCall, result: MethodChannel.Result) {
    Log.d(tag, "shareImage() method: ${call.method}")
    when (call.method) {
      "shareImage" -> shareImage(call, result)
      "shareVideo" -> shareVideo(call, result)
      "shareWebPage" -> shareWebPage(call, result)
      else -> result.notImplemented()
    }
  }
}

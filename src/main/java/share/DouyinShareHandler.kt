/*
 * Routes Flutter method-channel calls to the SDK's share API and answers each call once on its
 * MethodChannel.Result, with success or an error. onMethodCall picks a share function by method
 * name. That function reads its arguments from the MethodCall, builds a MediaContent or HTML
 * object into a request, and hands the request to one of four send helpers. Image and video shares
 * run in a coroutine on the main dispatcher; mini-program and web-page shares run straight
 * through. initSdk configures CallConfigProvider, which every send helper and isAppInstalled then
 * get through CallConfigProvider.create(activity).
 */
package share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import app.share.ShareTarget
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MicroAppObject
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject
import com.google.gson.Gson
import com.melrilia.douyin.flutter_douyin_share.douyinaip.DouyinEntryActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import p1.ShareRequest
import r1.CallConfigProvider
import r1.ClientConfig
import r1.ShareRequestCompat

/**
 * The activity is the only state held. It is the context for FileProvider URIs, for the permission
 * grants and for every CallConfigProvider.create call.
 */
class DouyinShareHandler(private val activity: Activity) : CoroutineScope {

    /**
     * Each read of this getter builds a new SupervisorJob, so every launch gets its own parent
     * job, running on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private fun shareImage(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {

        // The Result is answered from inside the coroutine, so shareImage returns before any reply
        // is sent.
        launch {
            //文件路径
            val sourceMap = methodCall.argument<Map<String, Any>>("source") ?: mapOf()
            Log.d("jjjjj", "shareImage() map: ${sourceMap}")
            // isNewShare defaults to true, so a share param is attached whenever newShareParam is
            // present, unless the caller passes false.
            val isNewShare = methodCall.argument<Boolean>("isNewShare") ?: true
            val newShareParam = methodCall.argument<Map<String, Any>>("newShareParam")
            // source must carry a String under filePath; without one the call is answered with an
            // error.
            val file = File(sourceMap["filePath"] as? String ?: return@launch result.error(TAG, "share file path is blank", null))
            val shareTarget = methodCall.argument<Int>("scene") ?: 0
            // scene is an ordinal into ShareTarget. A missing scene means index 0, and a value
            // outside the enum's range falls into the else branch.
            when (ShareTarget.values().getOrNull(shareTarget)) {
                // Friend shares build a ShareRequestCompat and go through sendIfInstalled, while
                // the other two scenes build a ShareRequest.
                ShareTarget.SHARE_FRIEND -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = ImageObject().apply {
                        mImagePaths = arrayListOf<String>().apply {
                            // getFileUris always returns a one-element list, so first() cannot
                            // fail here.
                            add(getFileUris(file).first())
                        }
                    }
                    val shareRequest = ShareRequestCompat()
                    shareRequest.mediaContent = mediaContent
                    result.success(sendIfInstalled(shareRequest))
                }
                ShareTarget.SHARE_DOUYIN -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = ImageObject().apply {
                        mImagePaths = arrayListOf<String>().apply {
                            add(getFileUris(file).first())
                        }
                    }
                    val shareRequest = ShareRequest()
                    shareRequest.mediaContent = mediaContent
                    shareRequest.state = "xxx"
                    // Both conditions must hold. Otherwise the request keeps whatever shareParam
                    // it was created with.
                    if (isNewShare && newShareParam != null) {
                        shareRequest.shareParam = newShareParam.parseShareParam()
                    }
                    result.success(sendPost(shareRequest))
                }
                ShareTarget.SHARE_DAILY -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = ImageObject().apply {
                        mImagePaths = arrayListOf<String>().apply {
                            add(getFileUris(file).first())
                        }
                    }
                    val shareRequest = ShareRequest()
                    shareRequest.mediaContent = mediaContent
                    // shareToType = 1 and the sendDaily helper are what set this branch apart from
                    // SHARE_DOUYIN, which sets state instead and goes through sendPost.
                    shareRequest.shareToType = 1
                    if (isNewShare && newShareParam != null) {
                        shareRequest.shareParam = newShareParam.parseShareParam()
                    }
                    result.success(sendDaily(shareRequest))
                }
                else -> {
                    // Reached for any index getOrNull cannot resolve, such as -1. The message
                    // repeats the raw number the caller sent.
                    result.error(TAG, "share scene $shareTarget is unknown", null)
                }
            }
        }
    }

    //分享小程序
    private fun shareMiniProgram(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {
        // A missing appid becomes empty and is rejected. isEmpty does not trim, so an appid of
        // only spaces passes, unlike the isBlank check in initSdk.
        val appID = methodCall.argument<String>("appid") ?: ""
        if (appID.isEmpty()) {
            result.error(TAG, "share microApp  tha appid is blank", null)
            return
        }
        val microAppObject = MicroAppObject()
        microAppObject.appId = appID
        // The optional fields fall back to empty strings, never null, before they go on the
        // MicroAppObject.
        microAppObject.title = methodCall.argument<String>("title") ?: ""
        microAppObject.path = methodCall.argument<String>("path") ?: ""
        microAppObject.query = methodCall.argument<String>("query") ?: ""
        microAppObject.imageId = methodCall.argument<String>("imageId") ?: ""
        val mediaContent = MediaContent()
        val shareRequest = ShareRequestCompat()
        mediaContent.mMediaObject = microAppObject
        shareRequest.mediaContent = mediaContent
        shareRequest.state = "ww"
        val shareTarget = methodCall.argument<Int>("scene") ?: 0
        // Only SHARE_FRIEND sends anything. Other scenes build the request and answer false.
        when (ShareTarget.values()[shareTarget]) {
            ShareTarget.SHARE_FRIEND -> {
                result.success(sendIfSupported(shareRequest))
            }
            else -> {
                result.success(false)
            }
        }
    }

    private fun shareVideo(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {

        // Same flow as shareImage: read the arguments, check filePath, then branch on the scene
        // ordinal inside a main-thread coroutine.
        launch {
            //video
            //文件路径
            val sourceMap = methodCall.argument<Map<String, Any>>("source") ?: mapOf()
            Log.d("jjjjj", "shareVideo() map: ${sourceMap}")
            val isNewShare = methodCall.argument<Boolean>("isNewShare") ?: true
            val newShareParam = methodCall.argument<Map<String, Any>>("newShareParam")
            val file = File(sourceMap["filePath"] as? String ?: return@launch result.error(TAG, "share file path is blank", null))
            val shareTarget = methodCall.argument<Int>("scene") ?: 0
            when (ShareTarget.values().getOrNull(shareTarget)) {
                ShareTarget.SHARE_FRIEND -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = VideoObject().apply {
                        // The one-element URI list from getFileUris is assigned whole, so a video
                        // share carries exactly one path.
                        mVideoPaths = getFileUris(file)
                    }
                    val shareRequest = ShareRequestCompat()
                    shareRequest.mediaContent = mediaContent
                    result.success(sendIfInstalled(shareRequest))
                }
                ShareTarget.SHARE_DOUYIN -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = VideoObject().apply {
                        mVideoPaths = getFileUris(file)
                    }
                    val shareRequest = ShareRequest()
                    shareRequest.mediaContent = mediaContent
                    shareRequest.state = "xxx"
                    if (isNewShare && newShareParam != null) {
                        shareRequest.shareParam = newShareParam.parseShareParam()
                    }
                    result.success(sendPost(shareRequest))
                }
                ShareTarget.SHARE_DAILY -> {
                    val mediaContent = MediaContent()
                    mediaContent.mMediaObject = VideoObject().apply {
                        mVideoPaths = getFileUris(file)
                    }
                    val shareRequest = ShareRequest()
                    shareRequest.mediaContent = mediaContent
                    shareRequest.shareToType = 1
                    if (isNewShare && newShareParam != null) {
                        shareRequest.shareParam = newShareParam.parseShareParam()
                    }
                    result.success(sendDaily(shareRequest))
                }
                else -> {
                    result.error(TAG, "share scene $shareTarget is unknown", null)
                }
            }


        }


    }

    /**
     * The MethodCall is not read. The reply is the provider's isAppInstalled value, passed through
     * unchanged.
     */
    fun isAppInstalled(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {
        result.success(CallConfigProvider.create(activity).isAppInstalled)
    }

    //分享网页
    private fun shareWebPage(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {
        // The url is the only required argument. Description, title and thumbUrl default to empty
        // strings.
        val htmlUrl = methodCall.argument<String>("url") ?: ""
        if (htmlUrl.isEmpty()) {
            result.error(TAG, "html url is blank", null)
            return
        }
        val contactHtmlObject = ContactHtmlObject()
        contactHtmlObject.setHtml(htmlUrl)
        contactHtmlObject.setDiscription(methodCall.argument<String>("discription") ?: "")
        contactHtmlObject.setTitle(methodCall.argument<String>("title") ?: "")
        contactHtmlObject.setThumbUrl(methodCall.argument<String>("thumbUrl") ?: "")
        // The HTML object goes on htmlObject rather than on mediaContent, and no state is set on
        // this request.
        val shareRequest = ShareRequestCompat()
        shareRequest.htmlObject = contactHtmlObject
        val shareTarget = methodCall.argument<Int>("scene") ?: 0
        // Only SHARE_FRIEND sends the request. Any other valid scene answers false without
        // sending.
        when (ShareTarget.values()[shareTarget]) {
            ShareTarget.SHARE_FRIEND -> {
                result.success(sendIfInstalled(shareRequest))
            }
            else -> {
                result.success(false)
            }
        }
    }

    fun initSdk(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {
        Log.i(
            "jjjjj", "initDouYinOpenSDK() arguments: ${methodCall.arguments}"
        )
        // isBlank rejects a missing key, an empty key and a key of only whitespace before any SDK
        // call is made.
        val clientkey = methodCall.argument<String>("clientkey") ?: ""
        if (clientkey.isBlank()) {
            result.error(TAG, "douyin clientkey is blank", null)
            return
        }
        val isDebug = methodCall.argument<Boolean>("isDebuggable") ?: false
        // The debug flag is set before init, and isDebuggable defaults to false when absent.
        CallConfigProvider.setDebuggable(isDebug)
        CallConfigProvider.init(ClientConfig(clientkey))
        // Success is reported as soon as init returns. Nothing here checks whether the
        // configuration took effect.
        result.success(true)
    }

    fun onMethodCall(
        methodCall: MethodCall,
        result: MethodChannel.Result
    ) {
        Log.d(
            "jjjjj", "shareImage() method: ${methodCall.method}"
        )
        // Only these four names are routed. Every other name, including the names of the public
        // isAppInstalled and initSdk, gets notImplemented.
        when (methodCall.method) {
            "shareImage" -> shareImage(methodCall, result)
            "shareVideo" -> shareVideo(methodCall, result)
            "shareWebPage" -> shareWebPage(methodCall, result)
            "shareMiniProgram" -> shareMiniProgram(methodCall, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Turns a local file into a content URI string that other apps can read, and returns it as a
     * one-element list.
     */
    private fun getFileUris(file: File): ArrayList<String> {
        val uriList = ArrayList<String>()
        val uri: Uri?
        Log.d(
            "jjjjj", "getFileUris() packageName: ${activity.packageName}, file=${file.path}"
        )
        // The authority is the app's package name plus a fixed suffix, for example com.example.app
        // becomes com.example.app.douyinFileprovider. A FileProvider with that authority must be
        // declared, or getUriForFile throws.
        uri = FileProvider.getUriForFile(activity, activity.packageName + ".douyinFileprovider", file)
        // Read access is granted to three fixed package names, one call each, so whichever of them
        // receives the share can open the URI.
        activity.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The list always gets one entry, so callers can take first() safely.
        uriList.add(
            uri?.toString() ?: ""
        )
        Log.d(
            "jjjjj", "getFileUris() uri.toString: ${uri}"
        )
        return uriList
    }

    /**
     * Converts the loosely typed argument map into a ShareParam by serializing it to JSON with
     * Gson and reading that JSON back as ShareParam. Map keys match fields by name, so {"foo": 1}
     * sets a field named foo if ShareParam has one and is otherwise ignored.
     */
    private fun Map<String, Any>.parseShareParam(): ShareParam {
        try {
            val objectToJson = Gson().toJson(this)
            return Gson().fromJson(objectToJson, ShareParam::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception during the round trip is printed and swallowed, and a default ShareParam
        // is returned, so the share still goes ahead.
        return ShareParam()
    }

    /**
     * Names DouyinEntryActivity as the request's callerLocalEntry, then returns the result of
     * share() as is.
     */
    private fun sendDaily(shareRequest: ShareRequest): Boolean {
        shareRequest.callerLocalEntry = DouyinEntryActivity::class.java.canonicalName
        // request share
        return CallConfigProvider.create(activity).share(shareRequest)
    }

    /**
     * Sends to contacts only when create returns a provider and that provider's isSupported(3, 5)
     * is true. Otherwise the request is dropped and false is returned.
     */
    private fun sendIfSupported(shareRequest: ShareRequestCompat): Boolean {
        // local store entry full class name
        shareRequest.callerLocalEntry = DouyinEntryActivity::class.java.canonicalName
        // get config provider
        val configProvider = CallConfigProvider.create(activity)
        if (configProvider != null && configProvider.isSupported(3, 5)) {
            // api call: data send to client
            return configProvider.shareToContacts(shareRequest)
        }
        return false
    }

    /**
     * Used by the SHARE_DOUYIN branches, while sendDaily serves SHARE_DAILY.
     */
    private fun sendPost(shareRequest: ShareRequest): Boolean {
        // This body is identical to sendDaily. The two differ only in the request each caller
        // builds.
        shareRequest.callerLocalEntry = DouyinEntryActivity::class.java.canonicalName
        // request share
        return CallConfigProvider.create(activity).share(shareRequest)
    }

    /**
     * Used for friend shares of images, videos and web pages. It gates on isShareSupported rather
     * than on the isSupported check in sendIfSupported.
     */
    private fun sendIfInstalled(shareRequest: ShareRequestCompat): Boolean {
        // local store entry full class name
        shareRequest.callerLocalEntry = DouyinEntryActivity::class.java.canonicalName
        // get config provider
        val configProvider = CallConfigProvider.create(activity)
        // When sharing is not supported, the request is dropped and false is returned.
        if (configProvider.isShareSupported()) {
            return configProvider.shareToContacts(shareRequest)
        }
        return false
    }

    companion object {
        /**
         * Used as the error code in every result.error call. The Log calls use their own literal
         * tag, not this one.
         */
        private const val TAG = "DouyinShare"
    }

}

/*
 * Bridges Flutter method-channel calls to a TrackerApi instance that this plugin creates and
 * configures. onAttachedToEngine opens two channels and handles calls only on the first. On that
 * channel, "initSdk" builds the config and tracker, "setToken" starts the tracker or refreshes its
 * auth headers, and "track" wraps raw bytes in a protobuf Any and hands it on. "initSdk" must come
 * before the other two calls: "setToken" fails with error 106 until then, and "track" silently
 * drops events. A report listener watches for a 401 error code and tells Flutter about an expired
 * token over the second channel, on the main thread.
 */
package flutter.apm

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.protobuf.Any
import com.google.protobuf.ByteString
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kb.TrackerApi
import settings.TrackerConfig
import app.analytics2.ReportListener

class ApmPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Receives calls from Flutter; this class registers itself as its handler.
     */
    private lateinit var mainChannel: MethodChannel
    /**
     * Used only to push token-expiry notices to Flutter; no handler is set on it.
     */
    private lateinit var secondaryChannel: MethodChannel

    /**
     * Stays null until initSdk succeeds, and each initSdk call replaces it.
     */
    private var trackerApi: TrackerApi? = null

    private lateinit var appContext: Context

    /**
     * Kept so applyAuthToken can reuse the project id in its headers.
     */
    private var trackerConfig: TrackerConfig? = null

    /**
     * The same name and prefix build the outgoing header and strip the token back out in the
     * report listener, so changing one side alone breaks the other.
     */
    private val authHeaderName = "Authorization"
    private val bearerPrefix = "Bearer "

    private fun initTracker(
        context: Context,
        projectId: String,
        serverUrl: String,
        flushInterval: Int,
        sendDataSize: Int,
        flushBulkSize: Int
    ) {
        trackerConfig = TrackerConfig().apply {
            setProjectId(projectId)
            setServerUrl(serverUrl)
            // Values of zero or below skip the setter and keep TrackerConfig's default;
            // onMethodCall passes -1 for missing optional arguments, so an absent flushInterval or
            // an explicit 0 both leave the default.
            if (flushInterval > 0) setFlushInterval(flushInterval)
            if (sendDataSize > 0) setSendDataSize(sendDataSize)
            if (flushBulkSize > 0) setFlushBulkSize(flushBulkSize)
        }

        trackerApi = TrackerApi(context, trackerConfig!!).apply {
            setReportListener(object : ReportListener() {
                override fun onReport(
                    code: Int,
                    responseHeaders: MutableMap<String, List<String>>?,
                    message: String?,
                    requestHeaders: MutableMap<String, String>?
                ) {
                    // Only the first "errorcode" value is checked, and as a prefix, so "401" and
                    // "40101" both trigger the notice.
                    val errorCode = responseHeaders?.get("errorcode")?.firstOrNull()
                    if (errorCode?.startsWith("401") == true) {
                        // 回调不一定在主线程，切回主线程再通知 Flutter
                        val token = requestHeaders?.get(authHeaderName)
                            ?.removePrefix(bearerPrefix)
                        Log.i("Apm", "failed callback: $message")
                        Handler(Looper.getMainLooper()).postDelayed({
                            onTokenExpired(token)
                        }, 0L)
                    }
                }
            })
        }
    }

    private fun onTokenExpired(token: String?) {
        secondaryChannel.invokeMethod("onTokenExpired", token)
    }

    private fun applyAuthToken(token: String) {
        // Both exceptions are caught in onMethodCall and reported as error 106.
        val api = trackerApi ?: throw Exception("pbTrackerApi must init first")
        val config = trackerConfig ?: throw Exception("pbTrackerApi must init first")
        val header = mapOf(
            authHeaderName to bearerPrefix + token,
            "X-CLIENT-PROJECT-ID" to config.getProjectId()
        )
        // The first token starts the tracker with these headers; later tokens only replace the
        // headers on the running tracker.
        if (api.isStarted()) {
            api.updateHeaders(header)
        } else {
            api.start(header)
        }
    }

    private fun trackEvent(typeUrl: String, bytes: ByteString) {
        // The type URL and bytes are passed through unchecked; the Dart caller chooses both.
        val event = Any.newBuilder().setValue(bytes)
            .setTypeUrl(typeUrl).build()
        // A null tracker makes this a no-op, yet the caller still reports success.
        trackerApi?.track(event)
        Log.i("Apm", "TrackEvent: $event， pbTrackerApi： $trackerApi")
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // These channel names must match the ones the Dart side opens.
        mainChannel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "telneria_flutter_sdk")
        secondaryChannel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "telneria_flutter_sdk2")
        appContext = flutterPluginBinding.applicationContext
        mainChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // 调用原生方法initSdk等于调用上面方法initTracker
            "initSdk" -> {
                try {
                    val projectId = call.argument<String>("projectId")
                    val serverUrl = call.argument<String>("serverURL")

                    // 非必传
                    val flushInterval = call.argument<Int>("flushInterval")
                    val sendDataSize = call.argument<Int>("sendDataSize")
                    val flushBulkSize = call.argument<Int>("flushBulkSize")

                    // Empty strings are rejected the same way as missing ones.
                    if (projectId.isNullOrEmpty() || serverUrl.isNullOrEmpty()) {
                        result.error("101", "参数错误", null)
                        return
                    }

                    initTracker(
                        appContext,
                        projectId,
                        serverUrl,
                        flushInterval ?: -1,
                        sendDataSize ?: -1,
                        flushBulkSize ?: -1
                    )

                    result.success(null)

                } catch (e: Exception) {
                    result.error("102", "method error", e)
                }
            }

            "setToken" -> {
                try {
                    val token = call.argument<String>("oauthToken")
                    if (token.isNullOrEmpty()) {
                        result.error("105", "参数错误", null)
                        return
                    }
                    applyAuthToken(token)
                    result.success(null)

                } catch (e: Exception) {
                    result.error("106", "method error", e)
                }
            }

            "track" -> {
                try {
                    val pbBody = call.argument<ByteArray?>("bytes")
                    if (pbBody == null) {
                        // Missing bytes and a missing typeUrl share code 103 and differ only in
                        // the message.
                        result.error("103", "bytes 参数错误", null)
                        return
                    }

                    val pbType = call.argument<String?>("typeUrl")
                    if (pbType.isNullOrEmpty()) {
                        result.error("103", "typeUrl 参数错误", null)
                        return
                    }
                    // copyFrom copies the array, so the event does not share the channel's buffer.
                    trackEvent(pbType, ByteString.copyFrom(pbBody))
                    result.success(null)

                } catch (e: Exception) {
                    result.error("104", "method error", e)
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the main channel's handler is cleared; the secondary channel needs none.
        mainChannel.setMethodCallHandler(null)
    }
}

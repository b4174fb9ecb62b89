/*
 * Wraps an animation player view as a Flutter platform view and relays its events back over a
 * method channel. The view is set up and started once, while the instance is built, from either an
 * asset path or a file path. Player callbacks and resource requests all go through sendMessage,
 * which puts delegateId first in every argument list. Image and text requests are answered
 * asynchronously through the reply callback, and mixed-in bitmaps are recycled when the player
 * releases them.
 */
package anim.platform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import io.flutter.plugin.platform.PlatformView
import java.io.File

class AnimPlatformView (
    private val context: Context,
    private val delegateId: Int,
    private val asset: String,
    private val file: String,
    private val fit: Int,
    private val repeatCount: Int
) : PlatformView, IAnimListener, IFetchResource {

    /**
     * Built eagerly with the instance, so playback begins during construction rather than on the
     * first getView call.
     */
    private val view = AnimView(context).apply {

        // Example: fit 0 gives FIT_XY and 1 gives FIT_CENTER, while any other value, such as 2 or
        // -1, gives CENTER_CROP.
        val scaleType = when (fit) {
            0 -> ScaleType.FIT_XY
            1 -> ScaleType.FIT_CENTER
            else -> ScaleType.CENTER_CROP
        }

        // -1 means loop forever
        val loop = when (repeatCount) {
            -1 -> Integer.MAX_VALUE
            else -> repeatCount
        }

        // Listener and fetcher are set before startPlay below, so the earliest callbacks already
        // reach this instance.
        setAnimListener(this@AnimPlatformView)
        setFetchResource(this@AnimPlatformView)
        setScaleType(scaleType)
        setLoop(loop)

        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // A non-empty asset wins, and file is used only when asset is empty.
        if (asset.isNotEmpty()) {
            startPlay(context.assets, asset)
        } else {
            startPlay(File(file))
        }

        addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            logLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    private fun logLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val width = right - left
        val height = bottom -top
        Log.i("WTF", "width:$width,height:$height")
    }

    /**
     * Example: params [tag] become [delegateId, tag], and with no params the list is just
     * [delegateId]; any reply is handed to onResponse.
     */
    private fun sendMessage(name: String, params: List<Any?>? = null, onResponse: ((data: Any?) -> Unit)? = null) {
        val args = params?.let {
            it.toMutableList().apply { add(0, delegateId) }
        } ?: mutableListOf(delegateId)

        ChannelHolder.invokeChannelMethod(name, args, onResponse)
    }

    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        sendMessage("onFetchImage", listOf(resource.tag)) { data ->
            val byteArray = data as? ByteArray
            // If the reply is not a ByteArray, or does not decode, the player receives null.
            val bitmap = byteArray?.let { BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size) }
            result(bitmap)
        }
    }

    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
        sendMessage("onFetchText", listOf(resource.tag)) { data ->
            result(data as? String)
        }
    }

    override fun getView(): View {
        return view
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        sendMessage("onVideoFailed", listOf(errorType, errorMsg))
    }

    override fun onVideoComplete() {
        sendMessage("onVideoComplete")
    }

    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        // Sends frame rate, total frames, width and height, in that order, after delegateId.
        sendMessage("onVideoReady", listOf(config.fps, config.totalFrames, config.width, config.height))
        return true
    }

    override fun onVideoDestroy() {

    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        sendMessage("onVideoRender", listOf(frameIndex))
    }

    override fun onVideoStart() {
        sendMessage("onVideoStart")
    }

    override fun releaseResource(resources: MutableList<Resource>) {
        // Frees each bitmap handed to the player, and skips resources that have none.
        for (res in resources) {
            res.bitmap?.recycle()
        }
    }

    override fun dispose() {

    }
}

// Stand-in for the VAP animation player (io.github.tencent:vap, not served here): only the members this app calls.
package com.tencent.qgame.animplayer

import android.content.Context
import android.content.res.AssetManager
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Plays a VAP file on its own thread: reads the config JSON from the file's "vapc" box, reports it,
 * fetches each mixed-in resource, then reports start, each frame at the config's fps (per loop) and
 * completion, or a failure. It decodes and draws no video.
 */
open class AnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var loop = 1
    @Volatile private var player: Thread? = null
    var scaleType = ScaleType.FIT_XY
        private set
    /** The playing animation's resources, holding what the fetch callbacks answered. */
    val fetchedResources = mutableListOf<Resource>()

    fun setAnimListener(listener: IAnimListener?) { this.listener = listener }

    fun setFetchResource(fetchResource: IFetchResource?) { this.fetchResource = fetchResource }

    fun setScaleType(type: ScaleType) { scaleType = type }

    fun setLoop(playLoop: Int) { loop = playLoop }

    fun startPlay(assetManager: AssetManager, assetsPath: String) = play { assetManager.open(assetsPath).use { it.readBytes() } }

    fun startPlay(file: File) = play { file.readBytes() }

    fun stopPlay() { player?.interrupt() }

    /** As the real player, stops when its view leaves the window. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    private fun play(source: () -> ByteArray) {
        stopPlay()
        player = thread(name = "anim_player") {
            val l = listener
            val config = try {
                AnimConfig(JSONObject(vapc(source())))
            } catch (e: Exception) {
                l?.onFailed(10007, "0x7 file can't read: $e") // REPORT_ERROR_TYPE_FILE_ERROR
                return@thread
            }
            if (l?.onVideoConfigReady(config) == false) return@thread
            fetchAll(config)
            l?.onVideoStart()
            try {
                for (n in 0 until maxOf(loop, 1)) {
                    for (i in 0 until config.totalFrames) {
                        Thread.sleep(1000L / maxOf(config.fps, 1))
                        l?.onVideoRender(i, config)
                    }
                }
                l?.onVideoComplete()
            } catch (stopped: InterruptedException) {
            }
            fetchResource?.releaseResource(synchronized(fetchedResources) { fetchedResources.toMutableList() })
            l?.onVideoDestroy()
        }
    }

    private fun fetchAll(config: AnimConfig) {
        val src = config.json.optJSONArray("src")
        val count = src?.length() ?: 0
        val fetch = fetchResource
        val done = CountDownLatch(if (fetch == null) 0 else count)
        synchronized(fetchedResources) { fetchedResources.clear() }
        for (i in 0 until count) {
            val s = src!!.getJSONObject(i)
            val res = Resource(s.optString("srcId"), s.optString("srcType"), s.optString("srcTag"))
            synchronized(fetchedResources) { fetchedResources.add(res) }
            if (res.type == "txt") {
                fetch?.fetchText(res) { res.text = it; done.countDown() }
            } else {
                fetch?.fetchImage(res) { res.bitmap = it; done.countDown() }
            }
        }
        done.await(3, TimeUnit.SECONDS)
        synchronized(fetchedResources) {
            fetchedResources.forEach { Log.i("AnimView", "${it.tag}: ${it.text ?: it.bitmap?.let { b -> "${b.width}x${b.height} image" }}") }
        }
    }

    /** The payload of the top-level "vapc" box of an mp4 file. */
    private fun vapc(bytes: ByteArray): String {
        val buf = ByteBuffer.wrap(bytes)
        while (buf.remaining() >= 8) {
            val start = buf.position()
            var size = buf.int.toLong() and 0xffffffffL
            val type = String(bytes, start + 4, 4, Charsets.US_ASCII)
            buf.position(start + 8)
            var header = 8
            if (size == 1L) { size = buf.long; header = 16 }
            if (size == 0L) size = (bytes.size - start).toLong()
            if (size < header || start + size > bytes.size) break
            if (type == "vapc") return String(bytes, start + header, size.toInt() - header, Charsets.UTF_8)
            buf.position((start + size).toInt())
        }
        throw IllegalArgumentException("no vapc box")
    }
}

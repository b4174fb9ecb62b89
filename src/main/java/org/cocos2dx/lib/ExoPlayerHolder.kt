/*
 * Wraps one ExoPlayer that renders into a SurfaceTexture from textureCreator. It keeps its own
 * State next to the player's and reports changes by tag to videoViewEventListener. setVideoUrl
 * loads and prepares media, and the player's STATE_READY moves the holder to PREPARED, which start
 * needs. Size requests flow from setVideoRect or the full-screen and ratio flags through setSize
 * into setRectInternal, which sets the texture buffer and tells textureCreator. After start, a
 * main-looper runnable polls the position every 60 ms to stop at a range end and to flag stalls.
 * release removes that runnable, frees the player and texture, and reports apmData.
 */
package org.cocos2dx.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

import app.log2.Logger2

import java.io.File

import org.cocos2dx.lib.Cocos2dxHelper.sCocos2DxGLTextureView
import org.cocos2dx.lib.Cocos2dxHelper.sCocos2dxHelperListener
import org.cocos2dx.lib.Cocos2dxVideoHelper.logger
import org.cocos2dx.lib.Cocos2dxVideoHelper.textureCreator

class ExoPlayerHolder(val context: Context, var tag: Int) {
    /**
     * Declaration order matters: onPlaybackStateChanged compares states with < and >=, so only
     * PREPARED, STARTED and PAUSED count as already prepared. Every other state sends the ready
     * events again on STATE_READY.
     */
    enum class State {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED,
        RESET,
        ERROR
    }

    private var mVideoFilePath: String? = null
    private var mIsAssetRouse = false
    /**
     * The last rect passed to setVideoRect, which setSize uses whenever full screen is off.
     */
    private var mViewLeft = 0
    private var mViewTop = 0
    private var mViewWidth = 0
    private var mViewHeight = 0
    /**
     * The fitted on-screen rect, written only by setRectInternal and passed to the texture and
     * textureCreator.
     */
    private var mVisibleLeft = 0
    private var mVisibleTop = 0
    private var mVisibleWidth = 0
    private var mVisibleHeight = 0

    private var mFullScreenEnabled = false
    private var mKeepRatio = false
    private var mFullScreenWidth = 0
    private var mFullScreenHeight = 0
    private var mPositionBeforeRelease = 0
    private var mMetaUpdated = false
    @SuppressLint("UnsafeOptInUsageError")
    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setRenderersFactory(
            FfmpegRenderersFactory(context)
                    // Allow fallback to lower-priority decoder extensions if decoding fails.
                    .setEnableDecoderFallback(true)
        ).build()
    /**
     * The player draws into this texture through the Surface made in init, and release hands it
     * back to textureCreator.
     */
    private val surfaceTexture = textureCreator.create()
    val apmData = ApmData()
    private var videoWidth = 0
    private var videoHeight = 0
    private var mCurrentState: State = State.IDLE
    /**
     * Range end in milliseconds. Long.MAX_VALUE means no end, so neither the poll nor
     * onPositionDiscontinuity pauses; setVideoUrl restores it and playBetweenTimeRange sets it.
     */
    private var endTime: Long = Long.MAX_VALUE
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so start and release can remove the pending poll before posting a new one or shutting
     * down.
     */
    private var timeCheck: Runnable? = null
    /**
     * Stall-detection state read and written by the poll; lastPos is the position seen on the
     * previous tick.
     */
    var isBuffing = false
    var bufferingTimes = 0
    var lastPos = 0

    companion object {
        const val EVENT_PLAYING = 0
        const val EVENT_PAUSED = 1
        const val EVENT_STOPPED = 2
        const val EVENT_COMPLETED = 3
        const val EVENT_META_LOADED = 4
        const val EVENT_CLICKED = 5
        const val EVENT_READY_TO_PLAY = 6
        const val EVENT_ERROR = 7
        const val EVENT_BUFFER_START = 8
        const val EVENT_BUFFER_END = 9
        /**
         * Shared by every holder in the process; once 10 errors have been counted, later errors
         * are sent as EVENT_COMPLETED instead of the native error callback.
         */
        var sErrorTimes = 0
    }

    var videoViewEventListener: Cocos2dxVideoView.OnVideoEventListener? = null
    /**
     * Setting either flag re-runs setSize, so the layout updates at once with the current video
     * size.
     */
    var fullScreenEnabled: Boolean
        get() = mFullScreenEnabled
        set(value) {
            mFullScreenEnabled = value
            setSize()
        }

    var keepRatio: Boolean
        get() = mKeepRatio
        set(value) {
            mKeepRatio = value
            setSize()
        }
    /**
     * Forwards every change to textureCreator for this holder's texture.
     */
    var visibility = true
        set(value) {
            field = value
            textureCreator.onVisibleChange(surfaceTexture, value)
            Logger2.info("GameVideoInfo", "visibility: $visibility")
        }

    /**
     * Passes this holder's tag with the event and records the event with the current state in
     * apmData.
     */
    private fun sendEvent(event: Int) {
        logger.log("i", "GameVideoInfo", "sendEvent: $event state:$mCurrentState")
        videoViewEventListener?.onVideoEvent(tag, event)
        apmData.addParam("sendEvent", "sendEvent: $event state:$mCurrentState")
    }

    /**
     * videoRouse 0 loads a file or asset and 1 loads any URI. Any other value sets no item, yet
     * prepare still runs, and an earlier range end is dropped either way.
     */
    fun setVideoUrl(videoRouse: Int, videoUrl: String) {
        apmData.setUrl(videoUrl)
        endTime = Long.MAX_VALUE
        // New media starts over, so its STATE_READY sends the meta and ready events again.
        mCurrentState = State.IDLE
        logger.log("i", "GameVideoInfo", "setVideoUrl: $videoUrl")
        when (videoRouse) {
            0 -> {
                setFileMediaItem(videoUrl)
            }

            1 -> {
                player.setMediaItem(MediaItem.fromUri(videoUrl))
            }
        }
        player.prepare()
        logger.log("i", "GameVideoInfo", "player.prepare")
    }

    private fun setFileMediaItem(videoPath: String) {
        // A path containing "/" is read as a filesystem path. Anything else is an asset name,
        // read from the assets through an asset:/// URI.
        if (videoPath.contains("/")) {
            mIsAssetRouse = false
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(videoPath))))
        } else {
            mIsAssetRouse = true
            // 获取 assets 资源
            player.setMediaItem(
                MediaItem.fromUri(
                    ("asset:///" + videoPath)
                )
            )
        }
    }

    /**
     * An unchanged rect returns early, so no relayout or texture resize happens.
     */
    fun setVideoRect(left: Int, top: Int, width: Int, height: Int) {
        if (mViewLeft == left && mViewTop == top && mViewWidth == width && mViewHeight == height) return
        Logger2.info("GameVideoInfo", "setVideoRect: $left, $top, $width, $height")
        mViewLeft = left
        mViewTop = top
        mViewWidth = width
        mViewHeight = height
        setRectInternal(left, top, width, height)
    }

    var volume: Float
        get() {
            return player.volume
        }
        set(value) {
            player.volume = value
        }
    /**
     * Gives -1 in ERROR, otherwise the player position in milliseconds cut to Int.
     */
    val currentPosition: Int
        get() {
            return if (mCurrentState == State.ERROR) -1 else player.currentPosition.toInt()
        }

    val currentState: State
        get() = mCurrentState
    /**
     * Gives -1 until media is loaded or after an error.
     */
    val duration: Int
        get() {
            if (mCurrentState == State.IDLE || mCurrentState == State.ERROR || mCurrentState == State.INITIALIZED) return -1
            return player.duration.toInt()
        }

    /**
     * Acts only from PREPARED, PAUSED or PLAYBACK_COMPLETED. State becomes STARTED and
     * EVENT_PLAYING is sent even when no media item is set and play is skipped.
     */
    fun start() {
        if (mCurrentState == State.PREPARED ||
            mCurrentState == State.PAUSED ||
            mCurrentState == State.PLAYBACK_COMPLETED
        ) {
            if (player.currentMediaItem != null) {
                player.play()
                logger.log("i", "GameVideoInfo", "player.play")
            }
            mCurrentState = State.STARTED
            sendEvent(EVENT_PLAYING)
            // Removing the old runnable keeps a single poll loop per holder.
            if (timeCheck != null) {
                handler.removeCallbacks(timeCheck!!)
            }
            // Polls the position to detect the range end and buffering stalls; reschedules itself.
            timeCheck = object : Runnable {
                override fun run() {
                    if (player.isPlaying) {
                        val pos = currentPosition
                        // Reaching endTime pauses and reports completion, which is how
                        // playBetweenTimeRange stops.
                        if (pos >= endTime && player.isPlaying) {
                            player.pause()
                            mCurrentState = State.PAUSED
                            sendEvent(EVENT_COMPLETED)
                        }
                        // A tick whose position has not advanced adds to bufferingTimes, and the
                        // fourth such tick raises EVENT_BUFFER_START. The counter resets only when
                        // a stall ends, so non-advancing ticks from separate short stalls add up.
                        if (pos <= lastPos) {
                            if (!isBuffing) {
                                bufferingTimes++
                                if (bufferingTimes > 3) {
                                    isBuffing = true
                                    sendEvent(EVENT_BUFFER_START)
                                }
                            }
                        } else if (isBuffing) {
                            bufferingTimes = 0;
                            isBuffing = false
                            sendEvent(EVENT_BUFFER_END)
                        }
                        lastPos = pos
                    }
                    // The loop reschedules even when not playing, so it keeps ticking while paused
                    // until start or release removes it.
                    handler.postDelayed(this, 60)
                }
            }
            handler.postDelayed(timeCheck!!, 60)
        }
    }

    /**
     * Only STARTED moves to PAUSED; pausing in any other state just logs.
     */
    fun pause() {
        logger.log("i", "GameVideoInfo", "pause $mCurrentState")
        if (mCurrentState == State.STARTED) {
            mCurrentState = State.PAUSED
            player.pause()
            sendEvent(EVENT_PAUSED)
        }
    }

    /**
     * Stopping fully tears the holder down through release.
     */
    fun stopPlayback() {
        release()
    }

    fun release() {
        logger.log("i", "GameVideoInfo", "release")
        timeCheck?.let { handler.removeCallbacks(it) }
        player.release()
        textureCreator.release(surfaceTexture)
        ApmHelper.report(apmData)
    }

    /**
     * Returns early where nothing is loaded or playback is already stopped, so repeated calls send
     * EVENT_STOPPED once.
     */
    fun stop() {
        logger.log("i", "GameVideoInfo", "stop")
        if (mCurrentState == State.IDLE) return
        if (mCurrentState == State.INITIALIZED) return
        if (mCurrentState == State.ERROR) return
        if (mCurrentState == State.STOPPED) return
        player.stop()
        mCurrentState = State.STOPPED
        sendEvent(EVENT_STOPPED)
    }

    /**
     * With keepRatio on and full screen off, the video scales to cover the rect and is centred.
     * For video 1920x1080 in a 1000x1000 rect, 1920*1000 > 1000*1080, so the size is 1777x1000 and
     * left moves by (1000-1777)/2 = -388, spilling past both sides.
     */
    private fun setRectInternal(left: Int, top: Int, width: Int, height: Int) {
        val vw = videoWidth
        val vh = videoHeight
        // Before the video size is known, the requested rect is used as is.
        if (vw == 0 || vh == 0) {
            mVisibleLeft = left
            mVisibleTop = top
            mVisibleWidth = width
            mVisibleHeight = height
        } else if (width == 0 || height == 0) {
            mVisibleLeft = left
            mVisibleTop = top
            mVisibleWidth = vw
            mVisibleHeight = vh
        } else {
            if (mKeepRatio && !mFullScreenEnabled) {
                if (vw * height > width * vh) {
                    mVisibleWidth = vw * height / vh
                    mVisibleHeight = height
                } else {
                    mVisibleWidth = width
                    mVisibleHeight = vh * width / vw
                }
                mVisibleLeft = left + (width - mVisibleWidth) / 2
                mVisibleTop = top + (height - mVisibleHeight) / 2
            } else {
                mVisibleLeft = left
                mVisibleTop = top
                mVisibleWidth = width
                mVisibleHeight = height
            }
        }
        surfaceTexture.setDefaultBufferSize(mVisibleWidth, mVisibleHeight)
        logger.log(
            "i", "GameVideoInfo", "setRectInternal: $mVisibleLeft, $mVisibleTop, $mVisibleWidth, $mVisibleHeight "
                    + "videoWidth:$videoWidth videoHeight:$videoHeight"
        )
        textureCreator.onSizeChange(surfaceTexture, mVisibleLeft, mVisibleTop, mVisibleWidth, mVisibleHeight)
    }

    /**
     * Full screen takes the GL view's current size at origin 0,0; otherwise the stored view rect
     * is reused.
     */
    private fun setSize() {
        if (mFullScreenEnabled && sCocos2DxGLTextureView != null) {
            mFullScreenWidth = sCocos2DxGLTextureView.width
            mFullScreenHeight = sCocos2DxGLTextureView.height
            setRectInternal(0, 0, mFullScreenWidth, mFullScreenHeight)
        } else {
            setRectInternal(mViewLeft, mViewTop, mViewWidth, mViewHeight)
        }
    }

    /**
     * Routes player output to the texture and maps player callbacks onto State, events and
     * apmData.
     */
    init {
        player.setVideoSurface(Surface(surfaceTexture))
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                logger.log("i", "GameVideoInfo", "onVideoSizeChanged: $videoSize")
                videoWidth = videoSize.width
                videoHeight = videoSize.height
                setSize()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                logger.log("i", "GameVideoInfo", "onPlaybackStateChanged: $playbackState")
                // STATE_READY also follows seeks and rebuffering, and the guard keeps those from
                // resending the meta and ready events during playback.
                if (playbackState == Player.STATE_READY) {
                    if (mCurrentState < State.PREPARED || mCurrentState >= State.STOPPED) {
                        sendEvent(EVENT_META_LOADED)
                        sendEvent(EVENT_READY_TO_PLAY)
                        mMetaUpdated = true
                        mCurrentState = State.PREPARED
                    }
                }
                if (playbackState == Player.STATE_ENDED) {
                    mCurrentState = State.PLAYBACK_COMPLETED
                    sendEvent(EVENT_COMPLETED)
                }
            }

            // The state becomes ERROR, so start, seekTo, stop and the range calls do nothing until
            // setVideoUrl loads new media.
            override fun onPlayerError(error: PlaybackException) {
                Logger2.error("GameVideoInfo", "onPlayerError: $error", error)
                val errorString = "Error: $error"
                logger.log("e", "ExoPlayerHolder", errorString)
                mCurrentState = State.ERROR
                apmData.addParam("onPlayerError", errorString)
                if (sErrorTimes < 10) {
                    apmData.errorOccur()
                    sendErrorToGame(error.errorCode, errorString)
                } else {
                    sendEvent(EVENT_COMPLETED)
                }
                sErrorTimes++;
            }
            // The player also calls this with null when an error clears; only a non-null error
            // marks ERROR here.
            override fun onPlayerErrorChanged(error: PlaybackException?) {
                Logger2.error("GameVideoInfo", "onPlayerError: $error", error)
                val errorString = "Error: $error"
                if (error != null) {
                    logger.log("e", "ExoPlayerHolder", errorString)
                    mCurrentState = State.ERROR
                    apmData.errorOccur()
                    apmData.addParam("onPlayerErrorChanged:" + error.hashCode(), errorString)
                }
            }

            // A jump that lands at or past endTime pauses at once instead of waiting for the next
            // poll tick. mCurrentState is left unchanged here.
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                Logger2.info("GameVideoInfo", "onPositionDiscontinuity:" + newPosition)
                if (player.currentPosition >= endTime) {
                    Logger2.info("GameVideoInfo", "onPositionDiscontinuity pause")
                    player.pause()
                }
            }
        })
    }

    /**
     * The native error callback runs on the GL thread and is skipped when no helper listener is
     * set.
     */
    fun sendErrorToGame(errorCode: Int, errorString: String?) {
        sCocos2dxHelperListener?.runOnGLThread {
            Cocos2dxVideoHelper.nativeExecuteErrorCallback(
                tag,
                errorCode,
                errorString
            )
        }
    }

    /**
     * Skipped while nothing is loaded, after stop, or after an error; the time is in milliseconds.
     */
    fun seekTo(time: Int) {
        logger.log("i", "GameVideoInfo", "seekTo: $time")
        if (mCurrentState == State.IDLE) return
        if (mCurrentState == State.INITIALIZED) return
        if (mCurrentState == State.STOPPED) return
        if (mCurrentState == State.ERROR) return
        player.seekTo(time.toLong())
    }

    /**
     * Changes speed and plays without changing mCurrentState or starting the poll loop.
     */
    fun playImmediatelyAtRate(rate: Float) {
        if (mCurrentState == State.IDLE) return
        if (mCurrentState == State.INITIALIZED) return
        if (mCurrentState == State.STOPPED) return
        if (mCurrentState == State.ERROR) return
        logger.log("i", "GameVideoInfo", "playImmediatelyAtRate: $rate")
        player.playbackParameters = player.playbackParameters.withSpeed(rate)
        player.play()
    }

    /**
     * The pair holds seconds. For (2, 5) it pauses, seeks to 2000 ms and sets endTime to 5000.
     * start then runs from PAUSED and restarts the poll, and lastPos begins at the seek target.
     */
    fun playBetweenTimeRange(between: Pair<Int, Int>) {
        if (mCurrentState == State.IDLE) return
        if (mCurrentState == State.INITIALIZED) return
        if (mCurrentState == State.STOPPED) return
        if (mCurrentState == State.ERROR) return
        player.pause()
        mCurrentState = State.PAUSED
        logger.log("i", "GameVideoInfo", "playBetweenTimeRange: $between")
        val start = between.first
        val end = between.second
        lastPos = start * 1000
        seekTo(lastPos)
        endTime = end * 1000L;
        start()
    }
}

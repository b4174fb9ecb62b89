/*
 * Hosts the cocos2dx engine inside a view that Flutter composites. startGame sets script paths,
 * installs a one-shot engine-ready listener, builds the engine helpers, GL texture view, video
 * helper and input bridge through initInner, then resumes. The GL view renders into a texture
 * entry from Flutter's texture registry, and texture ids, video surface geometry and input
 * requests go out through the mini-game channel singleton. A process-wide activity version counter
 * lets destroy and destroyView skip global teardown once a newer host has started. The engine is
 * resumed only after the ready listener sets engineInited.
 */
package app.game

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Message
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.minigame.MiniGameChannel
import app.minigame.GameVideoInfo
import app.minigame2.MiniGame2Config
import app.render.BaseGLTextureView
import app.scope.AppDispatchers
import app.log2.Logger2
import com.dorratro.gameplugin.R
import com.dorratro.tt.gamebaselib.GameJsbHelper
import game.bridge.GameBridgeCallbacks
import io.flutter.view.TextureRegistry
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.withContext
import minigame.MiniGameManager2
import org.cocos2dx.lib.CanvasRenderingContext2DImpl
import org.cocos2dx.lib.Cocos2dxEditBox
import org.cocos2dx.lib.Cocos2dxGLTextureView
import org.cocos2dx.lib.Cocos2dxHandler
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxRenderer
import org.cocos2dx.lib.Cocos2dxVideoHelper
import org.cocos2dx.lib.Cocos2dxVideoTextureCreator
import org.cocos2dx.lib.ExoPlayerHolder
import org.cocos2dx.lib.InputActionDelegate

class GameEngineHost(
    private val activity: Activity,
    private val rootView: ViewGroup,
    private val gameEngineJsbDelegate: GameBridgeCallbacks,
    private val textureRegistry: TextureRegistry,
) : Cocos2dxHelper.Cocos2dxHelperListener {
    /**
     * Also published as Cocos2dxHelper.sCocos2DxGLTextureView, which is the reference
     * captureScreenshot reads.
     */
    private var glTextureView: Cocos2dxGLTextureView? = null
    private var handler: Cocos2dxHandler? = null
    /**
     * Set only by restoreJsbDelegate once the renderer reports the engine is ready; until then
     * restore never calls Cocos2dxHelper.onResume.
     */
    private var engineInited = false
    private var engineInitListener: Cocos2dxRenderer.OnGameEngineInitializedListener? = null
    /**
     * Snapshot of the global version taken in initInner; stays 0 if startGame never ran.
     */
    private var mActivityVersion: Int = 0
    private var videoLayout: RelativeLayout? = null
    private var mVideoHelper: Cocos2dxVideoHelper? = null
    private var mEditText: EditTextController? = null
    private var mActionButton: ActionButtonImpl? = null
    private var isDestroyed = false
    /**
     * Starts true so restore does nothing until resume has run at least once.
     */
    private var isPause = true
    /**
     * Passes the registry entry's texture to the GL view instead of the texture the callbacks
     * receive, so the engine draws into the texture Flutter displays.
     */
    class SurfaceListener(
        private val view: Cocos2dxGLTextureView, private val entry: TextureRegistry.SurfaceTextureEntry
    ) : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture, width: Int, height: Int
        ) {
            // Sizes come from the view's laid-out width and height, not the callback arguments;
            // for a 1080x1920 view, the buffer and the renderer both get 1080x1920.
            val viewWidth = view.width
            val viewHeight = view.height
            Logger2.info("GameView", "width:$viewWidth height:$viewHeight")
            entry.surfaceTexture().setDefaultBufferSize(viewWidth, viewHeight)
            view.mCocos2dxRenderer?.run {
                setScreenWidthAndHeight(viewWidth, viewHeight)
            }
            view.onSurfaceTextureAvailable(entry.surfaceTexture(), viewWidth, viewHeight)
            // The entry id is sent after the view has its surface, so the channel learns the id
            // only once rendering can start.
            MiniGameChannel.instance.onTextureCreate(entry.id())
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture, width: Int, height: Int
        ) {
            Logger2.info("GameView", "width:$width height:$height")
            // Unlike the available callback, resizing uses the sizes passed in the callback.
            entry.surfaceTexture().setDefaultBufferSize(width, height)
            view.onSurfaceTextureSizeChanged(entry.surfaceTexture(), width, height)
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            // The channel is told and the entry released before the view handles the destroy;
            // returning true lets the TextureView release its own texture.
            MiniGameChannel.instance.onTextureDestroyed()
            entry.release()
            view.onSurfaceTextureDestroyed(entry.surfaceTexture())
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
    }



    private fun setupRenderer(context: Context): Cocos2dxRenderer {
        // Removes any earlier view with the same id, so repeated setup leaves a single game view
        // in rootView.
        rootView.findViewById<View>(R.id.game_texture_view)?.let(rootView::removeView)
        glTextureView = createGLView(context)
        Cocos2dxHelper.sCocos2DxGLTextureView = glTextureView
        val renderer = Cocos2dxRenderer()
        // engineInitListener must already be set here; startGame assigns it before calling
        // initInner.
        renderer.setOnGameEngineInitializedListener(engineInitListener)
        glTextureView?.setCocos2dxRenderer(renderer)
        rootView.addView(glTextureView)
        return renderer
    }

    private fun initVideoHelper(context: Context) {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The layout is rebuilt on every call, but the helper and the global texture creator below
        // are created only when mVideoHelper is null.
        videoLayout = RelativeLayout(activity).apply {
            visibility = View.INVISIBLE
        }.also {
            it.layoutParams = params
        }
        if (mVideoHelper == null) {
            mVideoHelper = Cocos2dxVideoHelper(activity, videoLayout)
            // textureCreator is static, so whichever host set it last receives every video texture
            // request.
            Cocos2dxVideoHelper.textureCreator = object :
                Cocos2dxVideoTextureCreator {
                // Maps each video texture to its registry entry, rect and visibility; every change
                // pushes the whole list to the channel.
                private val surfaces = mutableMapOf<SurfaceTexture, GameVideoInfo>()

                fun pushSurfaces() {
                    MiniGameChannel.instance.onVideoSurfaceChange(surfaces.values.toList())
                }

                override fun create(): SurfaceTexture {
                    val surfaceEntry = textureRegistry.createSurfaceTexture()
                    surfaces[surfaceEntry.surfaceTexture()] = GameVideoInfo(surfaceEntry)
                    pushSurfaces()
                    return surfaceEntry.surfaceTexture()
                }

                override fun onSizeChange(
                    texture: SurfaceTexture?, x: Int, y: Int, width: Int, height: Int
                ) {
                    // Textures not in the map, including null, are ignored; for x=10, y=20,
                    // width=100, height=50 the rect is (10, 20, 110, 70).
                    surfaces[texture]?.let {
                        it.rect = Rect(x, y, x + width, y + height)
                        pushSurfaces()
                    }
                }

                override fun onVisibleChange(texture: SurfaceTexture?, visible: Boolean) {
                    // The list is pushed even when the texture is unknown and nothing changed.
                    surfaces[texture]?.visible = visible
                    pushSurfaces()
                }

                override fun release(texture: SurfaceTexture?) {
                    // Removing first means a second release of the same texture finds no entry and
                    // releases nothing.
                    surfaces.remove(texture)?.surfaceEntry?.release()
                    pushSurfaces()
                }

                override fun rotateVideoView(degrees: Float) {
                    MiniGameChannel.instance.onRotateVideoView(degrees)
                }
            }
        }
    }

    /**
     * Quality is the JPEG quality handed to Bitmap.compress, on its 0 to 100 scale.
     */
    private fun compressBitmap(bitmap: Bitmap, quality: Int): ByteArray {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        return outputStream.toByteArray()
    }

    suspend fun captureScreenshot(quality: Int): ByteArray? {
        val textureView = Cocos2dxHelper.sCocos2DxGLTextureView
        // The pixels are read on the compute dispatcher; with no published view the bitmap is null
        // and the method returns null.
        val bitmap = withContext(AppDispatchers.getCompute()) {
            textureView?.bitmap
        }

        return bitmap?.let { compressBitmap(it, quality) }
    }

    private fun initInner(path: String, entryFile: String, appId: String) {
        Logger2.debug(TAG, "onCreate: $this")
        // Increment then snapshot: if the counter was 3, this host records 4; if another host then
        // starts, the counter becomes 5 and this host's destroy sees 4 < 5 and skips global
        // teardown.
        Cocos2dxHelper.sActivityVersion++
        mActivityVersion = Cocos2dxHelper.sActivityVersion
        Cocos2dxHelper.changeGameRootPath(
            path,
            entryFile,
            appId
        )
        // Registers this host as the helper listener, so runOnGLThread, setKeepScreenOn and
        // showDialog answer the engine's calls.
        Cocos2dxHelper.init(activity, this)
        handler = Cocos2dxHandler(activity)
        CanvasRenderingContext2DImpl.init(activity)

        setupRenderer(activity)
        initVideoHelper(activity)
        initInput(activity)
    }

    private fun initInput(activity: Activity) {
        mEditText = EditTextController()
        mActionButton = ActionButtonImpl()
        // The edit box itself is not kept; the controller and button fields are what let
        // setEditText and onActionButtonClick reach the input bridge later.
        InputActionDelegate(
            activity, RootWidgetImpl(), mEditText!!, mActionButton!!
        ).let { delegate ->
            Cocos2dxEditBox(activity, delegate)
        }
    }

    private fun createGLView(context: Context): Cocos2dxGLTextureView {
        val view = Cocos2dxGLTextureView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            setId(R.id.game_texture_view)
        }
        // Each new view gets a fresh registry entry, which its SurfaceListener releases when the
        // surface is destroyed.
        val entry = textureRegistry.createSurfaceTexture()
        view.surfaceTextureListener = SurfaceListener(view, entry)
        return view
    }

    private fun restore() {
        // Both conditions are needed: engine ready and host not paused.
        if (engineInited && !isPause) Cocos2dxHelper.onResume()
    }

    fun destroy() {
        // Makes destroy idempotent; a second call returns immediately.
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        Logger2.debug(
            TAG,
            "onDestroy: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}"
        )
        // Global engine, canvas and GL teardown happens only if no newer host has started since
        // this one.
        if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
            CanvasRenderingContext2DImpl.destroy()
            Cocos2dxHelper.release(mActivityVersion)
            glTextureView?.run {
                onDestroy(mActivityVersion, true)
                (parent as? ViewGroup)?.removeView(this)
            }
        }
        // Video helper cleanup runs whatever the version check decided.
        mVideoHelper?.clear()
        mVideoHelper = null
        glTextureView = null
    }

    /**
     * Unlike destroy, this has no guard, leaves Cocos2dxHelper and the video helper alone, and
     * always detaches the view, releasing its surface only when this host is still current.
     */
    fun destroyView() {
        Logger2.info(
            TAG,
            "destroyView: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}"
        )
        glTextureView?.run {
            (parent as? ViewGroup)?.removeView(this)
            if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
                CanvasRenderingContext2DImpl.destroy()
                releaseSurface()
            }
        }
        glTextureView = null
    }

    /**
     * The player list is static, so a player started by any host counts.
     */
    val isVideoPlaying: Boolean
        get() {
            for (holder in Cocos2dxVideoHelper.exoPlayers) {
                if (holder.currentState == ExoPlayerHolder.State.STARTED) {
                    return true
                }
            }
            return false
        }

    fun onActionButtonClick() {
        mActionButton?.performClick()
    }


    /**
     * The flag is set first, then the engine and the view are paused.
     */
    fun pause() {
        Logger2.debug(TAG, "onPause()")
        isPause = true
        Cocos2dxHelper.onPause()
        glTextureView?.onPause()
    }

    fun resume() {
        Logger2.debug(TAG, "onResume()")
        // isPause is cleared before restore, which otherwise would not resume the engine.
        isPause = false
        restore()
        glTextureView?.onResume()
    }


    fun rotateVideo(rotate: Int) {
        mVideoHelper?.rotateVideoView(rotate)
    }

    override fun runOnGLThread(runnable: Runnable?) {
        // Null runnables are dropped; others go on the shared GL queue.
        if (runnable != null) {
            BaseGLTextureView.queueRunnable(runnable)
        }
    }

    fun setEditText(text: String) {
        mEditText?.run {
            updateText(text)
        }
    }

    override fun setKeepScreenOn(activity: Activity, enabled: Boolean) {
        keepScreenOn(activity, enabled)
    }

    override fun showDialog(title: String?, content: String?) {
        // The message goes to the handler made in initInner; before that, handler is null and the
        // dialog is dropped.
        val msg = Message()
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG
        msg.obj = Cocos2dxHandler.DialogMessage(title, content)
        handler?.sendMessage(msg)
    }

    fun keepScreenOn(
        activity: Activity, keepScreenOn: Boolean
    ) {
        // The view property is changed on the UI thread; with no view, nothing happens.
        activity.runOnUiThread { glTextureView?.keepScreenOn = keepScreenOn }
    }

    fun startGame(
        path: String, gameId: String, cpId: String,
        gameWritablePath: String,
    ) {
        GameJsbHelper.setJsbBuiltinFilePath(MiniGameManager2.getBuiltinJsPath())
        val ttJsFilePath = MiniGame2Config.getJsFilePath()
        // Prefers the file at the configured path if it exists on disk, otherwise the inner asset
        // path.
        if (File(ttJsFilePath).exists()) {
            GameJsbHelper.setTTJSFilePath(MiniGame2Config.getJsFilePath())
        } else {
            val innerJsPath = MiniGameManager2.getInnerJsPath()
            Logger2.info(TAG, "use asset inner js $innerJsPath")
            GameJsbHelper.setTTJSFilePath(innerJsPath)
        }

        GameJsbHelper.setEngineApiLevel(15, 15)

        // Assigned before initInner so setupRenderer can hand it to the new renderer.
        engineInitListener = Cocos2dxRenderer.OnGameEngineInitializedListener { restoreJsbDelegate() }
        Logger2.info("jswrapper", "----------------- startGame gameId: $gameId -----------------")
        // gameId is passed as the entry file argument and cpId as the app id.
        initInner(path, gameId, cpId)
        // Resumes right away; the engine itself resumes later through restore once the ready
        // listener has run.
        resume()

        // An empty path leaves the engine's writable path unchanged.
        if (gameWritablePath.isNotEmpty()) {
            Cocos2dxHelper.setWritablePath(gameWritablePath)
        }
    }

    companion object {
        private const val TAG = "mini_game_cocos2dx_delegate"
        /**
         * Registers the bridge delegate and marks the engine initialized once the engine reports it
         * is ready, then clears the listener so a later renderer setup does not register it again.
         */
        private  fun GameEngineHost.restoreJsbDelegate() {
            GameJsbHelper.setGameEngineJsbDelegate(1, gameEngineJsbDelegate)
            engineInited = true
            engineInitListener = null
        }
    }
}

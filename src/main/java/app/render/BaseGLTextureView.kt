/*
 * Hosts a GL renderer on a TextureView whose surface callbacks drive one GL thread shared through
 * the companion object. The first view whose surface becomes available creates and starts that
 * thread. Later views rebind it to their own surface. Each view then queues surface-created and
 * size callbacks for its renderer. Lifecycle, pause and render requests are forwarded to the
 * shared thread, so setRenderer and setRenderMode must be called before the surface appears to
 * take effect.
 */
package app.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import app.log2.Logger2
import com.dorratro.tt.cocoslib.support.anim.gl.texture.GLESTVShareThread

open class BaseGLTextureView : TextureView, TextureView.SurfaceTextureListener {
    private var mRenderer: Renderer? = null
    /**
     * Passed to the shared thread only when this view creates it; it also decides whether
     * requestRender forwards.
     */
    private var mRendererMode = RENDERMODE_CONTINUOUSLY

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(
        context: Context, attributeSet: AttributeSet, defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        init()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        shareGLThread?.onSurfaceChanged(w, h)
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    private fun init() {
        // Every constructor calls this so the view receives its own surface callbacks.
        this.surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        Logger2.info(TAG, "onSurfaceTextureAvailable")
        if (mRenderer == null) {
            Logger2.info(TAG, "onSurfaceTextureAvailable mRender is null")
        }
        // With no renderer set, no thread is created or rebound and nothing is queued.
        mRenderer?.apply {
            if (shareGLThread == null) {
                shareGLThread = GLESTVShareThread(surfaceTexture, this).apply {
                    setRenderMode(mRendererMode)
                    startThreadByOtherPlatform()
                }
            } else shareGLThread?.setTextureView(surfaceTexture, this)
            // Queued with isMustRun true, so the GL thread gets this setup flagged as mandatory.
            queueRunnable({
                onSurfaceCreated()
                onSurfaceChanged(w, h)
            }, true)
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        Logger2.info(TAG, "onSurfaceTextureDestroyed")
        // Returning true tells the framework that no more rendering should go into this texture.
        surfaceTexture.release()
        return true
    }

    open fun onDestroy(destroyDelay: Int, continueRunningAfterDestroy: Boolean) {
        shareGLThread?.clean(destroyDelay, continueRunningAfterDestroy)
    }

    open fun onPause() {
        shareGLThread?.onPause()
    }

    open fun onResume() {
        shareGLThread?.onResume()
    }

    open fun releaseSurface() {
        shareGLThread?.releaseSurface()
    }

    /**
     * Forwards only in when-dirty mode; in continuous mode the call is ignored.
     */
    fun requestRender() {
        if (mRendererMode == RENDERMODE_WHEN_DIRTY) {
            shareGLThread?.requestRender()
        }
    }

    fun setRenderMode(mode: Int) {
        mRendererMode = mode
    }

    fun setRenderer(renderer: Renderer) {
        mRenderer = renderer
    }

    companion object {
        const val RENDERMODE_CONTINUOUSLY: Int = 1
        const val RENDERMODE_WHEN_DIRTY: Int = 0
        private const val TAG = "BaseGLTextureView"
        /**
         * Held in the companion, so one thread is shared by all views until release clears it.
         */
        private var shareGLThread: GLESTVShareThread? = null

        protected fun getShareThread(): GLESTVShareThread? {
            return shareGLThread
        }

        protected fun setShareThread(thread: GLESTVShareThread?) {
            shareGLThread = thread
        }

        /**
         * When no thread exists yet, the runnable is dropped and only a log line is written.
         */
        fun queueRunnable(runnable: Runnable, isMustRun: Boolean = false) {
            if (getShareThread() == null) {
                Logger2.info(TAG, "shareGLThread is null")
                return
            }
            getShareThread()?.addToGlThread(runnable, isMustRun)
        }

        fun clearRunnables() {
            if (getShareThread() == null) {
                Logger2.info(TAG, "shareGLThread is null")
                return
            }
            getShareThread()?.clearGlThreadRunnable()
        }

        /**
         * Destroys the shared thread and clears it, so the next available surface creates a new
         * one.
         */
        fun release() {
            getShareThread()?.onDestroy()
            setShareThread(null)
        }
    }
}

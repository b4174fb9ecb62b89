/*
 * Runs an OpenGL ES 2 render loop on whichever thread calls run(), blocking that thread until
 * onDestroy clears mNeedRendering. Other threads reach the loop through RunOnDrawQueue tasks, the
 * initGLTask handoff and two monitors: LOCK holds the loop while paused or in when-dirty mode, and
 * WAIT_INIT_GL_LOCK holds it while there is no EGL context. Each pass runs queued tasks, draws,
 * swaps buffers, then sleeps out the rest of the frame budget.
 */
package com.dorratro.tt.cocoslib.support.anim.gl.texture

import android.graphics.SurfaceTexture
import egl.EglCore
import egl.WindowSurface
import app.log2.Logger2
import app.render.BaseGLTextureView
import app.render.Renderer
import app.render.RunOnDrawQueue
import com.dorratro.tt.gamebaselib.GameJsbHelper
import org.cocos2dx.lib.Cocos2dxHelper

class GLESTVShareThread(
    private var mSurfaceTexture: SurfaceTexture?,
    private var mRenderer: Renderer?
) {

    companion object {
        private val myTag = "GLESTVThreadV2"

        /**
         * Set by startThreadByOtherPlatform and run by runPreStartThread, so only the most
         * recently registered instance starts this way.
         */
        private var preStartThread: GLESTVShareThread? = null

        //默认绘制间隔 60fps
        private const val DEFAULT_DRAW_DELAY_TIME = 16
        /**
         * Milliseconds per frame, shared by every instance because it lives in the companion
         * object.
         */
        private var drawDelayTime = DEFAULT_DRAW_DELAY_TIME

        /**
         * 设置fps
         */
        fun setFps(fps: Int) {
            Logger2.info(myTag, "set fps. fps:" + fps)
            // Caps at 60 and treats zero or negative as 1: fps 30 gives 33 ms, fps 120 gives 16
            // ms, fps 0 gives 1000 ms.
            val fpsValue = if (fps > 60) 60 else fps
            drawDelayTime = 1000 / if (fpsValue <= 0) 1 else fpsValue
        }

        @JvmStatic
        fun runPreStartThread() {
            // The loop runs on the caller's thread, so this call does not return until the loop
            // ends.
            preStartThread?.run()
        }

        @JvmStatic
        fun startThread() {
            runPreStartThread()
        }
    }

    //绘制任务
    private val mDrawQueue = RunOnDrawQueue()
    /**
     * Cleared only by onDestroy and checked at the top of each pass, so the loop stops after the
     * current frame.
     */
    private var mNeedRendering = true
    private val LOCK = Object()
    /**
     * Recorded by run() so requestRender can interrupt the loop's sleep or wait.
     */
    private var mRenderThread: Thread? = null
    private var mEglCore: EglCore? = null
    private var windowSurface: WindowSurface? = null
    private var mIsPaused = false
    // 0: 仅在请求时绘制, 1: 持续绘制
    private var mRendererMode = BaseGLTextureView.RENDERMODE_CONTINUOUSLY
    private var lastDrawBeginTime = 0L
    private val WAIT_INIT_GL_LOCK = Object()
    private var initGLTask: (() -> Unit)? = null

    /**
     * 释放
     */
    private fun destroyGLESV2() {
        // The surface is released before its EglCore, and the null mEglCore sends the loop back to
        // waiting for a new initGLTask.
        windowSurface?.release()
        mEglCore?.release()
        windowSurface = null
        mEglCore = null
        mSurfaceTexture = null
        mRenderer = null
    }

    /**
     * 初始化
     */
    private fun initGLESV2(): Boolean {
        try {
            // An existing EglCore is reused, so a surface swap only replaces the WindowSurface.
            if (mEglCore == null) {
                mEglCore = EglCore(null, 2)
            }
            val surface = WindowSurface(mEglCore, mSurfaceTexture)
            // Binds the context to the calling thread, which is why setTextureView routes
            // initialisation through the loop thread.
            surface.makeCurrent()
            windowSurface = surface

            return true
        } catch (ex: Exception) {
            // On failure the SurfaceTexture and Renderer are dropped too, so the loop sees a null
            // EglCore and waits.
            destroyGLESV2()
            Logger2.error(myTag, "initGLESV2 error " + ex.localizedMessage)
            return false
        }
    }

    private fun pause(timeout: Long) {
        if (timeout > 0L) {
            synchronized(LOCK) {
                try {
                    LOCK.wait(timeout)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun pauseWhile() {
        synchronized(LOCK) {
            try {
                // Ended by releaseLock or by the interrupt from requestRender; the exception is
                // caught so the loop carries on.
                LOCK.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    private fun releaseLock() {
        synchronized(LOCK) {
            LOCK.notifyAll()
        }
        Logger2.info(myTag, "releaseLock")
    }

    private fun resumeInitGL() {
        synchronized(WAIT_INIT_GL_LOCK) {
            WAIT_INIT_GL_LOCK.notifyAll()
        }
        Logger2.info(myTag, "resume init GL")
    }

    private fun waitInitGL() {
        synchronized(WAIT_INIT_GL_LOCK) {
            try {
                // A task handed over, or a destroy, before this wait has already sent its wake-up.
                if (initGLTask == null && mNeedRendering) WAIT_INIT_GL_LOCK.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /*********************************对外接口***************************/
    /**
     * 加入GL线程任务
     */
    fun addToGlThread(runnable: Runnable, force: Boolean = false) {
        mDrawQueue.enqueue(runnable, force)
    }

    fun clean(activityVersion: Int, force: Boolean) {
        // Tears down only when activityVersion is at least Cocos2dxHelper.sActivityVersion, so a
        // request with version 2 while sActivityVersion is 3 does nothing.
        val cleanTask = {
            Logger2.info(
                myTag,
                "release + activityVersion:" + activityVersion + " ,sActivityVersio:" + Cocos2dxHelper.sActivityVersion
            )
            if (activityVersion >= Cocos2dxHelper.sActivityVersion) {
                Logger2.info(myTag, "onDestroy")
                releaseLock()
                mRenderer?.onDestroy()
                destroyGLESV2()

                if (force) {
                    onPause()
                }
            }
        }
        addToGlThread(cleanTask, true)
    }

    /**
     * 结束时调用
     */
    fun onDestroy() {
        Logger2.info(myTag, "onDestroy")
        // Wakes both monitors so the loop leaves either wait and exits; GL objects are released by
        // clean or cleanSync, not here.
        mNeedRendering = false
        mIsPaused = false
        releaseLock()
        resumeInitGL()
        mRenderer?.onDestroy()
    }

    /**
     * Unlike clean, this tears down on the calling thread at once, with no activity-version check.
     */
    fun cleanSync() {
        Logger2.info(myTag, "onDestroy cleanSync")
        releaseLock()
        mRenderer?.onDestroy()
        destroyGLESV2()
    }

    fun clearGlThreadRunnable() {
        Logger2.info(myTag, "clearGlThreadRunnable")
        mDrawQueue.clear()
    }

    /**
     * 暂停时调用
     */
    fun onPause() {
        mRenderer?.onPause()
        mIsPaused = true
        Logger2.info(myTag, "onPause")
    }

    fun onResume() {
        mRenderer?.onResume()
        mIsPaused = false
        requestRender()
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        mDrawQueue.enqueue(Runnable {
            mRenderer?.onSurfaceChanged(width, height)
        })
    }

    fun getSurface(): WindowSurface? {
        return windowSurface
    }

    fun hasNextTask(): Boolean {
        return mDrawQueue.hasPending()
    }

    //设置绘制模式
    fun setRenderMode(mode: Int) {
        this.mRendererMode = mode
    }

    fun releaseSurface() {
        windowSurface?.release()
        windowSurface = null
    }

    /**
     *设置绘制回调
     */
    fun setTextureView(surfaceTexture: SurfaceTexture, renderer: Renderer) {

        fun cleanGlThreadRes(){
            releaseSurface()
            this.windowSurface = null
        }

        // Without an EglCore the loop is blocked in waitInitGL, so the task is handed over
        // directly; otherwise the loop is running and the swap goes through the draw queue.
        if (mEglCore == null) {
            val waitInitGLTask = {
                this.mSurfaceTexture = surfaceTexture
                this.mRenderer = renderer
                initGLESV2()
                this.initGLTask = null
            }
            this.initGLTask = waitInitGLTask
            resumeInitGL()
        } else {
            val task = {
                cleanGlThreadRes()
                this.mSurfaceTexture = surfaceTexture
                this.mRenderer = renderer
                initGLESV2()
                this.initGLTask = null
            }
            addToGlThread(task)
        }
    }

    /**
     * 绘制
     */
    fun requestRender() {
        // If the thread is neither waiting nor sleeping, the interrupt flag makes its next wait or
        // sleep throw at once.
        releaseLock()
        this.mRenderThread?.interrupt()
    }

    fun startThreadByOtherPlatform(): Boolean {
        preStartThread = this
        return GameJsbHelper.startThreadByOtherPlatform()
    }

    /**
     * 线程run方法
     */
    fun run() {
        Logger2.info(myTag, "start run.")

        //绑定线程
        mRenderThread = Thread.currentThread()


        //初始化
        initGLESV2()

        //保持运行
        while (mNeedRendering) {

            // Blocks until setTextureView hands over initGLTask or onDestroy wakes the monitor,
            // then runs the task here so the context is current on this thread.
            if (mEglCore == null) {
                Logger2.info(myTag, "mEglCore is null, wait init GL")
                waitInitGL()
                initGLTask?.invoke()
                if (mEglCore == null) {
                    Logger2.info(myTag, "init error, mEglCore is null, wait again.")
                    continue
                }
            }
            //开始绘制时间点
            this.lastDrawBeginTime = System.currentTimeMillis()

            //从待绘制的任务池中取任务
            mDrawQueue.runPending()

            //绘制
            mRenderer?.onDrawFrame()

            windowSurface?.swapBuffers()

            // Paused and when-dirty modes both stop here until requestRender, onResume or a
            // teardown wakes LOCK.
            if (mIsPaused) {
                pauseWhile()
            } else if (mRendererMode == BaseGLTextureView.RENDERMODE_WHEN_DIRTY) {
                //等待请求
                pauseWhile()
            }

            //间隔绘制
            val interval = System.currentTimeMillis() - this.lastDrawBeginTime
            // Sleeps only the unused part of the budget: with drawDelayTime 16, a 5 ms frame
            // sleeps 11 ms, and a 20 ms frame or a long pause gives a negative delay, clamped to
            // 0.
            var delay = drawDelayTime - interval
            delay = Math.max(0L, delay)
            try {
                Thread.sleep(delay)
            } catch (ex: Exception) {
                Logger2.errorWithThrowable(
                    myTag,
                    "sleep wakeup " + ex.message,
                    ex.cause
                )
            }
        }

        Logger2.info(myTag, "end run.")
    }
}

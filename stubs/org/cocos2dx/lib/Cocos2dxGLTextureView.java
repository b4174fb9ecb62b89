package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import app.render.BaseGLTextureView;
import com.dorratro.tt.cocoslib.support.anim.gl.texture.GLESTVShareThread;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLTextureView: the engine's texture view on the
 * project's BaseGLTextureView. Where the engine's native side enters the shared GL thread
 * (GLESTVShareThread.startThread), this view starts a thread that does so once a surface is there.
 * On a host without hardware composition (no GPU) the TextureView never makes its own surface, so
 * when it has none once laid out, the view hands its listener a SurfaceTexture itself, and takes it
 * back on detach; its frames (plain clears) are read back as black.
 */
public class Cocos2dxGLTextureView extends BaseGLTextureView {
    public Cocos2dxRenderer mCocos2dxRenderer;
    private static Thread sGLThread;
    private SurfaceTexture hostSurface;

    public Cocos2dxGLTextureView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mCocos2dxRenderer = renderer;
        setRenderer(renderer);
    }

    public void setStopHandleTouchAndKeyEvents(boolean value) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        super.onSurfaceTextureAvailable(surfaceTexture, w, h);
        synchronized (Cocos2dxGLTextureView.class) {
            if (sGLThread == null || !sGLThread.isAlive()) {
                sGLThread = new Thread(GLESTVShareThread::startThread, "GLESTVShareThread");
                sGLThread.setDaemon(true);
                sGLThread.start();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && hostSurface == null) {
            post(() -> {
                if (hostSurface != null || isAvailable() || getSurfaceTextureListener() == null || !isAttachedToWindow()) return;
                hostSurface = new SurfaceTexture(0);
                getSurfaceTextureListener().onSurfaceTextureAvailable(hostSurface, getWidth(), getHeight());
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SurfaceTexture surface = hostSurface;
        hostSurface = null;
        if (surface != null && getSurfaceTextureListener() != null) {
            getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = super.getBitmap();
        if (bitmap != null || hostSurface == null || getWidth() <= 0 || getHeight() <= 0) return bitmap;
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }
}

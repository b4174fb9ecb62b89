/*
 * Wraps one EGL window surface on a SurfaceTexture. The surface is created at construction and
 * bound or swapped through the EglCore that owns the display and context.
 */
package egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL window surface on a SurfaceTexture, made with an EglCore.
 */
public class WindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        this.eglCore = eglCore;
        eglSurface = eglCore.createWindowSurface(surfaceTexture);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        // Destroys the surface only once, because later calls see EGL_NO_SURFACE; the EglCore
        // itself stays alive.
        if (eglSurface != EGL14.EGL_NO_SURFACE) eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}

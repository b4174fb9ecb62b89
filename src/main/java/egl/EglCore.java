/*
 * Sets up one EGL display, an 8-bit RGBA config and a GLES context when constructed, and throws a
 * RuntimeException if any of these steps fails. The context can optionally share objects with
 * another context. Window surfaces are created with the same display and config, then bound,
 * swapped and destroyed through this object. release() unbinds and destroys the context and
 * terminates the display, leaving the fields empty.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL display, config and context for the GL thread (EGL14): ES3 for version 3 or more, else ES2.
 */
public class EglCore {
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EGLContext sharedContext, int version) {
        // A null shared context is treated as none, so the new context shares no objects.
        if (sharedContext == null) sharedContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] v = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, v, 0, v, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // The renderable bit follows version: for example, 3 or 4 asks for ES3, and 2 asks for
        // ES2.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Only the first matching config is requested; num[0] of 0 means no config matched.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            throw new RuntimeException("unable to find an EGL config");
        }
        config = configs[0];
        // The client version must agree with the renderable bit chosen above, so it uses the same
        // version >= 3 test.
        int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version >= 3 ? 3 : 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, sharedContext, ctxAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context: " + EGL14.eglGetError());
        }
    }

    public EGLSurface createWindowSurface(Object surface) {
        // EGL14 accepts a Surface, SurfaceView, SurfaceHolder or SurfaceTexture here, which is why
        // the parameter is an Object.
        EGLSurface s = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (s == null || s == EGL14.EGL_NO_SURFACE) throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
        return s;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) throw new RuntimeException("eglMakeCurrent failed");
    }

    public boolean swapBuffers(EGLSurface surface) {
        // Reports failure as false instead of throwing, so the caller decides how to handle it.
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread first, so it is not current when it is
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // Once the fields are cleared, the guard above makes a second release() do nothing.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}

package org.cocos2dx.lib;

import android.opengl.GLES20;
import app.render.Renderer;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxRenderer: where the engine would boot its script
 * runtime on surface creation it reports the engine as initialized; each frame is a plain clear.
 */
public class Cocos2dxRenderer implements Renderer {
    public interface OnGameEngineInitializedListener {
        void onGameEngineInitialized();
    }

    private OnGameEngineInitializedListener listener;
    private boolean initialized = false;

    public void setOnGameEngineInitializedListener(OnGameEngineInitializedListener listener) {
        this.listener = listener;
    }

    public void setScreenWidthAndHeight(int width, int height) {
    }

    @Override
    public void onSurfaceCreated() {
        if (initialized) return;
        initialized = true;
        if (listener != null) listener.onGameEngineInitialized();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        initialized = false;
    }
}

package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here): it keeps the
 * pause state the host sets, and runs GL tasks through the listener. It runs no script, so the
 * game root, writable path and log switch the host sets go nowhere.
 */
public class Cocos2dxHelper {
    public static Cocos2dxGLTextureView sCocos2DxGLTextureView;
    public static Cocos2dxHelperListener sCocos2dxHelperListener;
    public static int sActivityVersion = 0;

    private static boolean sPaused = true;

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);

        void setKeepScreenOn(Activity activity, boolean enabled);

        void showDialog(String title, String content);
    }

    public static void changeGameRootPath(String path, String entryFile, String appId) {
    }

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        sCocos2dxHelperListener = listener;
        sPaused = false;
    }

    public static void onResume() {
        sPaused = false;
    }

    public static void onPause() {
        sPaused = true;
    }

    /** Releases the engine state of the given start, unless a newer start has taken over. */
    public static void release(int activityVersion) {
        if (activityVersion < sActivityVersion) return;
        sCocos2dxHelperListener = null;
        sPaused = true;
    }

    public static void setWritablePath(String path) {
    }

    public static boolean isPaused() {
        return sPaused;
    }

    public static void runOnGLThread(Runnable runnable) {
        if (sCocos2dxHelperListener != null) sCocos2dxHelperListener.runOnGLThread(runnable);
    }

    public static boolean debuggable() {
        return false;
    }

    public static void setLogOutputEnable(boolean enable) {
    }
}

package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxVideoHelper. The engine's script asks for videos
 * through the static entry points below (JNI in the real engine; call them on the main thread):
 * each video is an ExoPlayerHolder whose events go to the engine's listener, kept in
 * videoEvents where the engine would hand them to the script.
 */
public class Cocos2dxVideoHelper {
    public interface VideoLogger {
        void log(String level, String tag, String message);
    }

    public static Cocos2dxVideoTextureCreator textureCreator;
    public static VideoLogger logger = (level, tag, message) -> Log.i(tag, message);
    public static final List<ExoPlayerHolder> exoPlayers = new CopyOnWriteArrayList<>();
    public static boolean sIsVideoOnTop = false;
    /** Events the engine received, as {tag, event}. */
    public static final List<int[]> videoEvents = new CopyOnWriteArrayList<>();

    private static Cocos2dxVideoHelper sInstance;
    private static int sNextTag = 0;
    private final Activity activity;
    private final RelativeLayout layout;

    public Cocos2dxVideoHelper(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
        sInstance = this;
    }

    public void clear() {
        for (ExoPlayerHolder holder : new ArrayList<>(exoPlayers)) holder.release();
        exoPlayers.clear();
        if (sInstance == this) sInstance = null;
    }

    public void rotateVideoView(int degrees) {
        if (textureCreator != null) textureCreator.rotateVideoView(degrees);
    }

    /** Creates a video; answers its tag, or -1 with no engine view. */
    public static int createVideoWidget() {
        if (sInstance == null) return -1;
        ExoPlayerHolder holder = new ExoPlayerHolder(sInstance.activity, sNextTag++);
        holder.setVideoViewEventListener((tag, event) -> videoEvents.add(new int[]{tag, event}));
        exoPlayers.add(holder);
        return holder.getTag();
    }

    public static ExoPlayerHolder getVideo(int tag) {
        for (ExoPlayerHolder holder : exoPlayers) if (holder.getTag() == tag) return holder;
        return null;
    }

    public static void removeVideoWidget(int tag) {
        ExoPlayerHolder holder = getVideo(tag);
        if (holder == null) return;
        holder.release();
        exoPlayers.remove(holder);
    }

    /** No script runs to take the error. */
    public static void nativeExecuteErrorCallback(int tag, int errorCode, String message) {
    }
}

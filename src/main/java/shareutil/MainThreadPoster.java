/*
 * Posts tasks to the main looper through one Handler, created lazily on the first post. Each task
 * is wrapped in a SoftRunnable, so the queued message holds it only softly.
 */
package shareutil;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;

/**
 * 主线程回调
 */
public final class MainThreadPoster {
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static final class SoftRunnable implements Runnable {
        public final SoftReference<Runnable> runnableRef;

        public SoftRunnable(Runnable runnable) {
            this.runnableRef = new SoftReference<>(runnable);
        }

        /**
         * If the garbage collector clears the reference before the message runs, the task is
         * silently dropped. Callers that need the task to run must keep their own strong reference
         * to it.
         */
        public void run() {
            Runnable runnable = runnableRef.get();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static volatile MainHandler mainHandler;

    public static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new MainHandler();
        }
        mainHandler.post(new SoftRunnable(runnable));
    }


}

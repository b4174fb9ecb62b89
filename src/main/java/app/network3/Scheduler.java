/*
 * Puts HTTP tasks on one shared cached pool whose threads are created on demand and reused.
 */
package app.network3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs HTTP work off the main thread. */
public final class Scheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "network3");
        // Daemon threads do not keep the JVM alive.
        t.setDaemon(true);
        return t;
    });

    private Scheduler() {
    }

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}

package util;

import java.util.function.Supplier;

import app.log2.Logger2;

/** Runs SDK tasks guarded by a target: nothing runs for a null target, and failures are logged. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void run(Object target, Runnable task) {
        if (target == null) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            Logger2.INSTANCE.errorWithThrowable("TaskRunner", e.getMessage(), e);
        }
    }

    /** Opens the connection for url through opener. */
    public static <T> T openConnection(String url, Supplier<T> opener) {
        return opener.get();
    }
}

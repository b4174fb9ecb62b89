/*
 * Feeds tasks from the shared TaskQueue into a one-thread executor, so tasks run one at a time in
 * the order taken. run blocks on the queue until stopped is set, then drains what is left without
 * blocking and shuts the executor down.
 */
package app.stats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程处理队列获取
 *
 */
public class TaskDispatcher implements Runnable {
    private TaskQueue taskQueue;
    /**
     * Task分配线程池
     **/
    private ExecutorService executor;
    private boolean stopped = false;

    /**
     * If setup throws, the exception is logged and both fields stay null.
     */
    TaskDispatcher() {
        try {
            taskQueue = TaskQueue.getInstance();
            executor = Executors.newFixedThreadPool(1);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }



    @Override
    public void run() {
        try {
            while (!stopped) {
                Runnable runnable = taskQueue.takeBlocking();
                executor.execute(runnable);
            }
            //执行队列中剩余的任务
            while (true) {
                Runnable runnable = taskQueue.dequeue();
                if (runnable != null) {
                    executor.execute(runnable);
                } else {
                    break;
                }
            }
            executor.shutdown();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}

/*
 * Holds the process-wide thread pools behind the app's executors, created when the object first
 * loads, except the scheduler.
 */
package app.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Each pool queues into an unbounded LinkedBlockingQueue, so a ThreadPoolExecutor never grows past
 * its core size: the IO pool runs one thread and the background pool two.
 */
internal object ExecutorPools {

    /**
     * IO 阻塞任务池
     */
    val ioPool: ExecutorService =
        ThreadPoolExecutor(
            1,
            2,
            180L,                    // 线程空闲 180 秒后销毁
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

    /**
     * 后台任务池
     */
    val backgroundPool: ExecutorService =
        ThreadPoolExecutor(
            2,
            4,
            60L,                    // 空闲 60 秒回收
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

    /**
     * With the same unbounded queue, this pool stays at one thread.
     */
    private val cpuPool: ThreadPoolExecutor =
        ThreadPoolExecutor(
            1,
            4,
            60L,                    // 空闲 60 秒回收
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

    /**
     * 延迟调度池
     */
    private val timebaseScheduler: ScheduledExecutorService by lazy {
        // Built on first access, one thread runs delayed tasks in time order.
        Executors.newSingleThreadScheduledExecutor()
    }
}

/*
 * Runs each runnable on the main thread by launching a coroutine for it in a Dispatchers.Main
 * scope, and tracks launched jobs until they start.
 */
package app.executor

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class MainDispatchExecutor : MainExecutor {
    private val mainDispatcher = Dispatchers.Main

    private val scope = CoroutineScope(mainDispatcher)

    // 记录尚未开始执行的任务及其对应的 Job
    private val pendingJobs = ConcurrentHashMap<Runnable, Job>()


    /**
     * 返回当前是否在主线程。
     * 使用 Dispatchers.Main.immediate.isDispatchNeeded(...)
     *   - 如果返回 true，表示“需要分发到主线程” —— 当前通常不在主线程
     *   - 如果返回 false，表示“已经在主线程（或等价的 UI 线程）”
     */
    override fun isOnMainThread(): Boolean {
        return !mainDispatcher.immediate.isDispatchNeeded(EmptyCoroutineContext)
    }

    override fun execute(runnable: Runnable) {
        // Always dispatches, even from the main thread, because the scope uses plain Main rather
        // than immediate.
        val job = scope.launch {
            // Removed when the coroutine starts, so the map holds runnables still waiting.
            pendingJobs.remove(runnable)
            runnable.run()
        }
        // The runnable is the key, so submitting one twice keeps only the later job.
        pendingJobs.put(runnable,job)
    }

}

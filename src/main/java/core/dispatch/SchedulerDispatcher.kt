/*
 * Coroutine dispatcher backed by one CoroutineScheduler built from the constructor's pool sizes,
 * idle keep-alive and name, and that scheduler also serves as its Executor.
 */
package core.dispatch

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

open class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleKeepAliveNanos: Long,
    private val schedulerName: String
) : ExecutorCoroutineDispatcher() {
    /**
     * Created once at construction; close() shuts this instance down and nothing in this class
     * replaces it.
     */
    private var scheduler: CoroutineScheduler = createScheduler()

    override val executor: Executor
        get() = scheduler

    private fun createScheduler() = CoroutineScheduler(
        corePoolSize,
        maxPoolSize,
        idleKeepAliveNanos,
        schedulerName
    )

    override fun dispatch(context: CoroutineContext, block: Runnable) =
        scheduler.dispatch(block)

    /**
     * Yields use the same scheduler, only with tailDispatch set to true.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        scheduler.dispatch(block, tailDispatch = true)

    /**
     * Lets callers in this module attach their own TaskContext, which dispatch and dispatchYield
     * do not pass.
     */
    internal fun enqueue(block: Runnable, taskContext: TaskContext, tailDispatch: Boolean) =
        scheduler.dispatch(block, taskContext, tailDispatch)

    override fun close() {
        scheduler.close()
    }
}

/*
 * Maps IO and default work to the shared IO pool and CPU work to the background pool.
 */
package app.executor

import java.util.concurrent.Executor

/**
 * App 内部默认的执行器实现，基于公共任务池提供各类执行器。
 *
 */
class AppExecutors(private val mainExecutor: MainExecutor? = null) : ExecutorProvider {

    /**
     * Built on first access, falling back to a main-dispatch executor when none is passed in.
     */
    private val main: MainExecutor by lazy {
        mainExecutor ?: MainDispatchExecutor()
    }

    override val ioExecutor: Executor get() = ExecutorPools.ioPool

    override val defaultExecutor: Executor get() = ExecutorPools.ioPool

    override val cpuExecutor: Executor get() = ExecutorPools.backgroundPool

}

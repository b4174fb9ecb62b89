package app.executor

import java.util.concurrent.Executor

/**
 * 执行器提供者。
 *
 * 提供常用线程池的访问：
 *
 * - IO
 * - DEFAULT
 * - CPU
 */
    interface ExecutorProvider {

    // region --------- IO ---------

    /** IO 场景使用的执行器 */
    val ioExecutor: Executor
    // endregion

    // region --------- DEFAULT ---------

    /**
     * 默认执行器。
     */
    val defaultExecutor: Executor
    // endregion

    // region --------- CPU ---------

    /** CPU 密集型场景使用的执行器 */
    val cpuExecutor: Executor
    // endregion

    /** The executor for database work; the IO executor unless a provider has its own. */
    val dbExecutor: Executor get() = ioExecutor
}

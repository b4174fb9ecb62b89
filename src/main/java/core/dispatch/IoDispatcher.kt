/*
 * Coroutine dispatcher that hands every block to DefaultScheduler tagged with BlockingContext; the
 * yield variant sets tailDispatch to true.
 */
package core.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.checkParallelism

/**
 * 在默认调度器上以阻塞任务上下文分发所有任务
 * */
object IoDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) =
        DefaultScheduler.enqueue(block, BlockingContext, false)

    @InternalCoroutinesApi
    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        DefaultScheduler.enqueue(block, BlockingContext, true)

    @ExperimentalCoroutinesApi
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // checkParallelism rejects values below 1.
        checkParallelism(parallelism)
        // At or above MAX_PARALLELISM the dispatcher returns itself unwrapped, while smaller
        // limits get the base class's limited view.
        if (parallelism >= MAX_PARALLELISM) return this
        return super.limitedParallelism(parallelism)
    }
}

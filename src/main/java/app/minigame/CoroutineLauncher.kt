/*
 * Gives the app one shared coroutine entry point. launch starts blocks in a scope backed by
 * Dispatchers.Default, and a context argument such as Dispatchers.Main overrides that dispatcher
 * for that block alone.
 */
package app.minigame

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object CoroutineLauncher {
    val instance get() = this
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * 这里启动的耗时操作，都单线程串行运行
     */
    private val singleThreadDispatcher by lazy {
        // The executor thread is made on first access; with one thread, blocks sent to this
        // dispatcher run one at a time in submission order.
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
    fun getSerialDispatcher(): ExecutorCoroutineDispatcher {
        return singleThreadDispatcher
    }

    fun launch( context: CoroutineContext = EmptyCoroutineContext,
                start: CoroutineStart = CoroutineStart.DEFAULT,
                block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(context, start, block)
    }
}

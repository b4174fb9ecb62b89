package anim.platform

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Holds a shared coroutine scope on Dispatchers.Default, plus a lazily built single-thread
 * dispatcher that runs one task at a time.
 */
object BackgroundScope {
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    // Single-threaded dispatcher, created on first use
    val dispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * With no dispatcher in context the block runs on Dispatchers.Default, and passing dispatcher
     * runs it on the single thread instead.
     */
    fun launchInScope(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) = scope.launch(context, start, block)
}

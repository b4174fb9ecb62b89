package app.scope

import app.log2.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

/**
 * this scope lazily wraps a supervisor job and a dispatcher.
 * it can be cancelled, but resetting the job is not supported.
 */
class LazyMainCoroutineScope(
    dispatcher: MainCoroutineDispatcher
        = Dispatchers.Main
): ResettableScope {

    /**
     * Built on first access. The same context and job are reused afterwards, even once cancelled.
     */
    private val mCoroutineContext = lazy {
        ThreadExceptionHandler.plus(job ?: SupervisorJob().apply {
            job = this
        }).plus(dispatcher)
    }

    override val coroutineContext get() = coroutineContextLazy()

    private fun coroutineContextLazy() = mCoroutineContext.value

    private var job: Job? = null

    /**
     * Does nothing if the context was never read, since no job exists yet.
     */
    override fun cancel() {
        job?.cancel()
    }

    override fun resetParentJob() {
        Logger2.printToPrinter("LazyMainCoroutineScope", "not support resetParentJob!")
    }
}

/*
 * Builds coroutine dispatchers lazily from one shared executor set. The set comes from
 * getCachedExecutors, or from DefaultExecutors with a log line when that returns null. Each
 * dispatcher wraps one executor from the set and is created on first use. So the executor source
 * is fixed by whatever getCachedExecutors returns at the first dispatcher access.
 */
package app.scope

import app.executor.AppExecutors
import app.executor.DefaultExecutors
import app.inject.Injector
import app.log2.Logger2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 为dispatchers提供个默认的实现先.
 */
object AppDispatchers {

    private var appExecutors: AppExecutors? = null

    /**
     * Resolved once, so a later change to the cached executors does not reach dispatchers already
     * built.
     */
    private val executors = lazy {
        getCachedExecutors() ?: run {
            Logger2.printToPrinter("TDispatchers", "DefaultExecutors just for test!")
            DefaultExecutors()
        }
    }

    init {
        // hands this object to the injector before the dispatchers below are set up
        Injector.inject(this)
    }

    private val diskIO = lazy {
        getExecutors().ioExecutor.asCoroutineDispatcher()
    }

    private val compute = lazy {
        getExecutors().cpuExecutor.asCoroutineDispatcher()
    }

    /**
     * db should use this dispatcher instead of diskIO
     */
    private val dbIO = lazy {
        getExecutors().dbExecutor.asCoroutineDispatcher()
    }

    private val main = lazy {
        Dispatchers.Main
    }

    fun getCachedExecutors() = appExecutors

    /**
     * All dispatcher lazies go through here, so they wrap executors of the same instance.
     */
    private fun getExecutors() = executors.value

    fun getCompute(): CoroutineDispatcher = compute.value

    fun getMain(): MainCoroutineDispatcher = main.value
}

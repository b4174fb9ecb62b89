/*
 * Runs the plugin's coroutines. launch starts them in a main-thread scope unless the caller passes
 * a context such as getDispatcher's, which moves the work onto one background thread shared by all
 * such callers.
 */
package app.grpc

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

/**
 * Launches coroutines on a main-thread scope; background work can use the
 * single-thread dispatcher.
 */
object TaskLauncher {
  private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

  /**
   * Created on first use and never closed, so its one thread serves every later task, one at a
   * time.
   */
  private val singleThreadDispatcher: ExecutorCoroutineDispatcher by lazy {
    Executors.newSingleThreadExecutor().asCoroutineDispatcher()
  }

  fun getDispatcher(): ExecutorCoroutineDispatcher {
    return singleThreadDispatcher
  }

  fun launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
  ): Job {
    return scope.launch(context, start, block)
  }
}

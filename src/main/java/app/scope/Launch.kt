/*
 * Lets a dispatcher start a coroutine directly. Each call builds a fresh CoroutineScope with its
 * own new Job, unless context supplies a Job, so the coroutine is cancelled only through the
 * returned Job.
 */
package app.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

inline fun CoroutineDispatcher.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    noinline block: suspend CoroutineScope.() -> Unit
): Job {
    return CoroutineScope(this).launch(context, start, block)
}

package app.scope

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * An extension of {@link CoroutineExceptionHandler} for catch and handle uncaught exception in coroutines.
 * It can be set to a coroutineScope or a coroutineContext.
 * <p>
 * We just catch the uncaught exception in our {@link CoroutineExceptionHandler callback} method,
 * and delegate it to the current thread's {@code uncaughtExceptionHandler}.
 * </p>
 */
internal object ThreadExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Keyed as CoroutineExceptionHandler, so adding this to a context replaces any other handler
     * already there.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        context[ScopeKeyElement.KEY]
        Thread.currentThread().apply {
            // This runs on the thread that ran the failing coroutine, so the exception goes to
            // that thread's own uncaught handler.
            uncaughtExceptionHandler.uncaughtException(this, exception)
        }
    }
}

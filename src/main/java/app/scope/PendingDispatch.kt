/*
 * A context element that ScopeOwner consults at the start and end of each coroutine. flushPending
 * calls showContent with the pending text and cancellable flag, falling back to the constructor
 * defaults, and dispatchIfNeeded calls showEmpty. Subclasses decide how content and the empty
 * state are displayed.
 */
package app.scope

import kotlinx.coroutines.isActive
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * shows content when a scoped coroutine starts and the empty state when it ends.
 */
internal abstract class PendingDispatch(
    private val defaultContent: String = "",
    private val defaultCancellable: Boolean = false,
) : AbstractCoroutineContextElement(KEY) {

    /**
     * The companion is the key, so context[PendingDispatch] finds at most one instance per
     * context.
     */
    companion object KEY: CoroutineContext.Key<PendingDispatch>

    private var pendingContent: String? = null
    private var pendingCancellable: Boolean? = null

    /**
     * while set, [flushPending] shows the pending content and [dispatchIfNeeded] always dispatches.
     */
    private var pending = true

    fun flushPending(context: CoroutineContext) {
        if (pending) {
            showContent(
                context,
                (pendingContent ?: defaultContent),
                (pendingCancellable ?: defaultCancellable)
            )
            // Cleared after showing, so a second flush falls back to the defaults.
            pendingContent = null
            pendingCancellable = null
        }
    }

    fun dispatchIfNeeded(context: CoroutineContext) {
        // With no Job in context, isActive is true. With a cancelled Job, the empty state is shown
        // even when pending is false.
        if (pending || !context.isActive) {
            showEmpty(context)
        }
    }

    protected abstract fun showContent(context: CoroutineContext, content: String, cancellable: Boolean)

    protected abstract fun showEmpty(context: CoroutineContext)
}

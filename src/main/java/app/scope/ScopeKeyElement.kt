/*
 * Base context element keyed by KEY, so subclasses share one slot per context.
 */
package app.scope

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class ScopeKeyElement: AbstractCoroutineContextElement(KEY) {

    companion object KEY: CoroutineContext.Key<ScopeKeyElement>
}

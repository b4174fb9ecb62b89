package app.inject

import app.scope.AppDispatchers

/** Hands dependencies to the objects that ask for them; nothing is injected into AppDispatchers, which keeps its defaults. */
object Injector {
    fun inject(dispatchers: AppDispatchers) {
    }
}

/*
 * Supplies BaseActivity's lazy mainScope: each invoke creates a LazyMainCoroutineScope on the
 * AppDispatchers.getMain2() dispatcher.
 */
package com.dorratro.base.app.base

import app.scope.AppDispatchers
import app.scope.LazyMainCoroutineScope

internal class ScopeFactory : Function0<LazyMainCoroutineScope> {
    override fun invoke(): LazyMainCoroutineScope = LazyMainCoroutineScope(AppDispatchers.getMain2())

    companion object {
        val instance = ScopeFactory()
    }
}

/*
 * Base ViewModel that logs its creation and clearing and offers a lazily built coroutine scope on
 * the AppDispatchers.getMain2() dispatcher. On clearing it cancels that scope, unregisters itself
 * from the event bus and hands itself to the clear hook.
 */
package com.dorratro.base.viewmodel

import androidx.lifecycle.ViewModel
import app.eventbus.EventBusUtil
import app.log2.Logger2
import app.scope.AppDispatchers
import app.scope.DefaultScopeElement
import app.scope.ThreadExceptionHandler
import inject.CommonViewModelDestroyInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class BaseViewModel : ViewModel() {

    private val tag = javaClass.simpleName
    private var scopeJob: Job? = null

    init {
        Logger2.info(tag, "ViewModel init.")

    }

    /**
     * 在 onCleared() 时取消的协程作用域
     */
    val viewModelScope by lazy {
        CoroutineScope(
                AppDispatchers.getMain2() +
                        DefaultScopeElement() + ThreadExceptionHandler +
                        SupervisorJob().apply { this@BaseViewModel.scopeJob = this })
    }

    override fun onCleared() {
        Logger2.info(tag, "ViewModel onCleared.")
        super.onCleared()
        scopeJob?.cancel()
        EventBusUtil.unregister(this)
        CommonViewModelDestroyInject.onViewModelCleared(this)
    }

}

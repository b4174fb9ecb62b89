/*
 * Gives implementers launch and async wrappers that run on mainScope, plus cancel and resume calls
 * that cancel or reset that scope's parent job. Each wrapper looks up a PendingDispatch in the
 * caller's context and flushes it before the block. It calls dispatchIfNeeded in finally, so the
 * end state is shown on a normal finish, an exception or a cancellation. After cancelCoroutine,
 * resumeCoroutine must be called before new coroutines can run under a live parent.
 */
package app.scope

import app.log2.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 概念:
 *     这是一个自动管理协程的工具，采用协程的父子管理策略实现，自动将子协程的生命周期与父协程的生命周期绑定
 *
 *
 * api:
 *     cancel: 取消父Job下面的所有子协程
 *     resume: 重置父Job，这样会使以后新建的子协程绑定在最新的父Job下面
 *     launch/async: 在mainScope中开启协程，开始和结束时交给context中的PendingDispatch处理
 */
internal interface ScopeOwner {

    val logTag: String

    /**
     * would like to do the cancel&resume.
     */
    val mainScope: ResettableScope

    fun cancelCoroutine() {
        Logger2.info(logTag, "cancelCoroutine")
        mainScope.cancel()
    }

    fun resumeCoroutine() {
        Logger2.info(logTag, "resumeCoroutine")
        mainScope.resetParentJob()
    }

    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return mainScope.launch(context, start) {
            try {
                // Reads the context argument, so a PendingDispatch held only in mainScope's
                // context is not found and must be passed here.
                context[PendingDispatch]?.flushPending(context)
                block.invoke(this)
            } finally {
                context[PendingDispatch]?.dispatchIfNeeded(context)
            }
        }
    }

    fun <T> async(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T
    ): Deferred<T> {
        return mainScope.async(context, start) {
            try {
                context[PendingDispatch]?.flushPending(context)
                block.invoke(this)
            } finally {
                context[PendingDispatch]?.dispatchIfNeeded(context)
            }
        }
    }
}

/*
 * Answers main-thread checks through an executor the dependency injector sets when the object
 * initializes.
 */
package app.executor

import app.di.DependencyInjector

object MainThreadChecker {

    /**
     * 主线程执行器，可通过 [DependencyInjector] 注入。
     */
    lateinit var mainExecutor: MainExecutor

    /**
     * Reading isOnMainThread before this sets mainExecutor throws, since it is lateinit.
     */
    init {
        DependencyInjector.injectMain(this)
    }

    /**
     * 是否在主线程运行。
     */
    val isOnMainThread: Boolean
        get() = mainExecutor.isOnMainThread()
}

/*
 * Defines an executor for main-thread work that can also report whether the caller is on the main
 * thread.
 */
package app.executor

import java.util.concurrent.Executor

interface MainExecutor : Executor {

    fun isOnMainThread(): Boolean

}

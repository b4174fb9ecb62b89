/*
 * Coroutine scope that can cancel its children and swap its parent job.
 */
package app.scope

import kotlinx.coroutines.CoroutineScope

interface ResettableScope: CoroutineScope {

    fun cancel()
    fun resetParentJob()
}

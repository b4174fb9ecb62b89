/*
 * Keeps a replaceable SupervisorJob in the scope context, so owners can cancel all children and
 * later start new ones. cancel cancels the current job. resetParentJob installs a new
 * SupervisorJob only when the current one is cancelled, so resetting a live scope keeps its
 * children.
 */
package app.scope

import app.log2.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class ResumeScope(
    dispatcher: MainCoroutineDispatcher
): ResettableScope {

    companion object

    private var job: Job? = null

    private var context: CoroutineContext = dispatcher + ThreadExceptionHandler + SupervisorJob().also { job = it }

    override val coroutineContext: CoroutineContext get() = context

    override fun cancel() {
        job?.cancel()
        Logger2.debug("ResumeScope", "cancelJob $job")
    }

    override fun resetParentJob() {
        val currentJob = job
        // A missing or cancelled job is replaced, including one whose children are still
        // cancelling.
        val alreadyCancelled = currentJob?.isCancelled ?: true
        Logger2.debug("ResumeScope", "resetParentJob $currentJob $alreadyCancelled")
        if (alreadyCancelled)
            // Adding a Job replaces the old one under the Job key, and coroutines already started
            // stay with the cancelled job.
            context = context + SupervisorJob().also { job = it }
    }
}

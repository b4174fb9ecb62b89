/*
 * Wraps a Runnable as a scheduler Task so that its TaskContext is notified through afterTask once
 * the block ends.
 */
package core.dispatch

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

internal class DispatchedTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // Because this sits in finally, afterTask runs even when block throws.
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
        return "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
    }
}

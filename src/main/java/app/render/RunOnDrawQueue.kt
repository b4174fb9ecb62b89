/*
 * Holds draw tasks in a concurrent queue. Callers may enqueue from any thread, and runPending
 * drains the queue and runs the tasks in insertion order. removeNonMandatory drops every task not
 * flagged mustRun.
 */
package app.render

import java.util.concurrent.ConcurrentLinkedQueue

class RunOnDrawQueue {
    private val pendingTasks = ConcurrentLinkedQueue<DrawTask>()

    fun enqueue(runnable: Runnable, mustRun: Boolean = false) {
        pendingTasks.offer(DrawTask(runnable, mustRun))
    }

    /**
     * Keeps only the tasks flagged mustRun, in their original order.
     */
    fun removeNonMandatory() {
        synchronized(pendingTasks) {
            val iterator = pendingTasks.iterator()
            while (iterator.hasNext()) {
                if (!iterator.next().mustRun) {
                    iterator.remove()
                }
            }
        }
    }

    fun clear() = pendingTasks.clear()

    fun hasPending(): Boolean = pendingTasks.isNotEmpty()

    fun runPending() {
        // Tasks enqueued while the queue is draining are also run before this returns.
        while (pendingTasks.isNotEmpty()) {
            pendingTasks.poll()?.runnable?.run()
        }
    }
}

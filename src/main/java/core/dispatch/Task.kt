/*
 * Base scheduled Runnable holding a submission time and context, defaulting to 0 and
 * NonBlockingContext.
 */
package core.dispatch

@PublishedApi
internal abstract class Task(
        @JvmField var submissionTime: Long,
        @JvmField var taskContext: TaskContext
) : Runnable {
    constructor() : this(0, NonBlockingContext)
}

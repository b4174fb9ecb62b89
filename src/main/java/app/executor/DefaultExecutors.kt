package app.executor

/** The executors AppDispatchers falls back to when none were injected: the shared task pools. */
class DefaultExecutors : ExecutorProvider by AppExecutors()

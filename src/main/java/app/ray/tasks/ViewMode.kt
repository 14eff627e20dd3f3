package app.ray.tasks

import okio.BufferedSink

/**
 * A journaled store whose clean-up SuspendTaskLambda kind 0 runs: it refreshes it, rebuilds it
 * once 2000 operations are pending, and records each failure. No file implements it yet.
 */
abstract class ViewMode {
    abstract val active: Boolean
    abstract val closed: Boolean
    abstract val pendingOperations: Int
    abstract var refreshFailed: Boolean
    abstract var persistFailed: Boolean
    abstract var errorSink: BufferedSink

    abstract fun refresh()

    abstract fun rebuild()
}

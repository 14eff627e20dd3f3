package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* The names DispatchLambda3's kinds 2 and 13 call that no other file holds. */

/** Kind 2 refuses a channel import with less than 256 MiB of storage free. */
class LowStorageException : java.io.IOException()

/** Kind 2 drops the store's preference under [key] (the scope's list kept there) before the save. */
fun RayStore.remove(key: String) = prefs.edit().remove(key).apply()

/** Kind 13's block over the phone Studio queue: R8's suspend lambda LaunchPlaybackAction makes as SuspendDelegate. */
typealias RemoveVideoBlock = SuspendDelegate

/**
 * R8's suspend lambda over the phone Studio queue (its continuation, null, unused). A reading (the
 * shape is all there is): kind 0 starts a run, kind 1 (DispatchLambda3 kind 13) removes the
 * finished rows, kind 2 clears the queue's error, kind 3 runs the failed rows again (startAll).
 */
class SuspendDelegate(private val queue: StudioQueue, @Suppress("UNUSED_PARAMETER") completion: Any?, private val kind: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> queue.startRun()
            1 -> queue.clearCompleted()
            2 -> queue.clearError()
            else -> queue.startAll()
        }
    }
}

/** Kind 13 runs [block] in [scope] with [progress] set while it runs (a reading of its shape). */
fun launchWithProgress(scope: CoroutineScope, progress: MutableState<Any?>, block: suspend () -> Unit) =
    scope.launch {
        progress.value = true
        try {
            block()
        } finally {
            progress.value = false
        }
    }

package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* The names DispatchLambda3's kinds 2 and 13 call that no other file holds. */

/** Kind 2 refuses a channel import with less than 256 MiB of storage free. */
class LowStorageException : java.io.IOException()

/** Kind 2 drops the store's preference under [key] (the scope's list kept there) before the save. */
fun RayStore.remove(key: String) = prefs.edit().remove(key).apply()

/**
 * Kind 13's block over the phone Studio queue. A reading (the shape is all there is): kind 1
 * removes the finished rows, the queue's one removal.
 */
@Suppress("UNUSED_PARAMETER")
fun RemoveVideoBlock(queue: StudioQueue, completion: Any?, kind: Int): suspend () -> Unit = { queue.clearCompleted() }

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

package androidx.lifecycle

import app.media2.PlaybackPositionTracker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * The app's effect bodies that R8 kept in this package, chosen by kind. Kind 21 is the external
 * player's end watch (PlaybackScreen): while the screen shows, a tracker reading that says the
 * stream ended runs the finish action, which returns the result.
 */
class SuspendAction(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        require(kind == 21) { "SuspendAction kind $kind" }
        val tracker = first as PlaybackPositionTracker
        val finish = second as () -> Any?
        var finished = false
        val listener = {
            if (tracker.ended && !finished) {
                finished = true
                finish()
            }
            Unit
        }
        tracker.onChanged = listener
        try {
            awaitCancellation()
        } finally {
            if (tracker.onChanged === listener) tracker.onChanged = null
        }
    }
}

package app.media2

import android.app.Activity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * The click actions that RayExternalPlaybackActivity hands to its content, chosen by kind. Kind 11
 * is the close button: it cancels the playback job held in the ref and ends the activity with
 * RESULT_CANCELED (cancelPlaybackAction in ActionHandler2.kt). Kind 12 plays the external item as
 * it was given: it puts the item into the holder the player screen waits for.
 */
class ActionHandler2(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            11 -> {
                @Suppress("UNCHECKED_CAST")
                (first as Ref.ObjectRef<Any?>).element.let { it as Job? }?.cancel()
                val activity = second as Activity
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                (second as androidx.compose.runtime.MutableState<Any?>).value = first
            }
            else -> throw IllegalArgumentException("ActionHandler2 kind $kind")
        }
    }
}

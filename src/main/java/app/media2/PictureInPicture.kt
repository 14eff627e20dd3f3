package app.media2

import android.app.Activity
import android.app.PictureInPictureParams
import android.util.Rational
import androidx.compose.runtime.MutableState

/**
 * The phone player's picture-in-picture button, moved out of [DeferredTask] kind 22 (16:9, returns whether it
 * entered), whose builder is not in the tree. [state] is cleared before the attempt and set back
 * to true only on failure, with the message in [state2].
 */
internal fun enterPictureInPicture(activity: Activity?, state: MutableState<Any?>, state2: MutableState<Any?>) {
                // Cleared before the attempt and set back to true only on failure.
                state.value = false
                val entered = if (activity == null) {
                    false
                } else {
                    val enterResult = runCatching {
                        activity.enterPictureInPictureMode(
                            PictureInPictureParams.Builder()
                                .setAspectRatio(Rational(16, 9))
                                .build(),
                        )
                    }
                    // A thrown exception and a refused request are both treated as not entered.
                    enterResult.getOrDefault(false)
                }
                if (!entered) {
                    state.value = true
                    state2.value = "Picture-in-picture isn't supported on this device."
                }
}

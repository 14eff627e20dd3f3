package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Handles the result of the video-library permission request.
 *
 * In mode 0 [statusState] is a Boolean flag that is cleared and [feedbackState] is an Int
 * counter that is incremented; in any other mode [statusState] is the Int counter and
 * [feedbackState] receives a message describing the outcome.
 */
class VideoLibraryAccessCallback(
    private val context: Context,
    private val accessState: MutableState<AccessState>,
    private val statusState: MutableState<*>,
    private val feedbackState: MutableState<*>,
    private val mode: Int,
) : (Map<String, Boolean>) -> Unit {
    /**
     * These casts are unchecked. A state of the wrong type for the mode only fails when its value
     * is read as that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(_result: Map<String, Boolean>) {
        // The permission result map is ignored. Access is re-read through getMediaAccess, so
        // accessState holds that value whatever the dialog returned.
        val manualAccess = BillingUtils.getMediaAccess(context)
        accessState.value = manualAccess
        when (mode) {
            0 -> {
                (statusState as MutableState<Boolean>).value = false
                val counter = feedbackState as MutableState<Int>
                counter.value = counter.value + 1
            }
            else -> {
                val counter = statusState as MutableState<Int>
                counter.value = counter.value + 1
                (feedbackState as MutableState<String>).value =
                    if (manualAccess != AccessState.None) "Video-library access enabled."
                    else "Video-library access was not allowed. Ray recordings are still available."
            }
        }
    }
}

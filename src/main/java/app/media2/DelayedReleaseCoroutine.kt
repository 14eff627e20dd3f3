package app.media2

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Variants 0 to 3 request focus after the next frame; any other variant waits 300 ms and only acts on a present requester.
internal suspend fun releaseDelayed(variant: Int, resource: FocusRequester?) {
    when (variant) {
        0, 1, 2, 3 -> {
            // Waits one frame before requesting focus. In these variants a null requester throws.
            withFrameNanos { }
            resource!!.requestFocus()
        }
        else -> {
        resource?.let {
            delay(300)
            it.requestFocus()
        }
        }
    }
}

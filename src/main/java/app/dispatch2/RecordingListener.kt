package app.dispatch2

import androidx.compose.runtime.MutableState
import app.media2.RayApiClient

/**
 * The listener of a channel's live subtitle session (AccountSessionWorker.kt's
 * runLiveSubtitleSession): [channel] is the channel as the text of its JSON (KeyCodec), and the
 * session reports its caption, status and failure into the screen's states; [active] is raised
 * while it runs.
 */
class RecordingListener(
    val channel: String,
    val client: RayApiClient,
    private val caption: MutableState<String>,
    private val status: MutableState<String?>,
    private val error: MutableState<String?>,
    private val active: MutableState<Boolean>,
) {
    fun onStarted() {
        error.value = null
        active.value = true
    }

    fun onCaption(text: String) {
        caption.value = text
    }

    fun onStatus(text: String?) {
        status.value = text
    }

    fun onFailed(message: String) {
        error.value = message
    }

    fun onStopped() {
        active.value = false
    }
}

/*
 * Listens for MediaRecorder info events. When this recorder reaches its maximum file size while it
 * is still the active recorder and recording, it stops recording via toggleAudioRecording using
 * the shared Compose states. It then rewrites the success message to explain why the recording
 * stopped.
 */
package app.media2

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class RecorderInfoListener(
    private val recorder: MediaRecorder,
    private val activeRecorder: MutableState<MediaRecorder?>,
    private val isRecordingState: MutableState<Boolean>,
    private val flag: Boolean,
    private val callbackHolder: androidx.activity.result.ActivityResultLauncher<String>,
    private val context: Context,
    private val stateHolder: MutableState<File?>,
    private val scope: CoroutineScope,
    private val playbackSnapshot: PlaybackSnapshot,
    private val state: MutableState<Long?>,
    private val state24: MutableState<Boolean>,
    private val state68: MutableState<List<SavedRecording>>,
    private val state64: MutableState<File?>,
    private val messageState: MutableState<String?>,
    private val state24h: MutableState<Boolean>,
    private val state68h: MutableState<Int>
) : MediaRecorder.OnInfoListener {
    override fun onInfo(
        mediaRecorder: MediaRecorder,
        what: Int,
        extra: Int
    ) {
        if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) return
        // The identity check ignores events from an earlier recorder instance that is no longer
        // active, so a stale event cannot toggle a newer recording.
        if (activeRecorder.value !== recorder || !isRecordingState.value) return

        toggleAudioRecording(
            flag, callbackHolder, context, isRecordingState, activeRecorder, stateHolder, scope, playbackSnapshot,
            state, state24, state68, state64, messageState, state24h, state68h
        )
        // Only the exact success text is replaced, so any other message left by
        // toggleAudioRecording, such as a failure, stays visible.
        if (messageState.value == "Audio recording saved.") {
            messageState.value = "Recording stopped at the device storage limit. The recorded media was saved."
        }
    }
}

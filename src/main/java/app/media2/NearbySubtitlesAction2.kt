/*
 * Handles choosing a nearby node for subtitles. It consumes the pending audio-track selection,
 * checks that the session can be used, and cancels any running job. It then resets the UI states
 * shared with the caller and launches a SourceImportCoroutine in the given scope. The new Job goes
 * into jobState so that a later invocation can cancel it.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NearbySubtitlesAction2(
    val session: MediaItem,
    val fileName: String?,
    val trackFormatter: RayApiClient,
    val scope: CoroutineScope,
    val audioTrackState: MutableState<AudioTrackSelection?>,
    val loadingState: MutableState<Boolean?>,
    val errorState: MutableState<Any?>,
    val jobState: MutableState<Job?>,
    val trackNameState: MutableState<String?>,
    val trackLabelState: MutableState<String?>,
    val pendingState: MutableState<Any?>,
    val connectingState: MutableState<Boolean?>,
    val context: Context,
    val protocol: ContentLanguageStore,
    val progressState: MutableState<Any?>,
    val workerState: MutableState<Any?>
) : Function1<MediaItem2, Unit> {
    override fun invoke(node: MediaItem2) {
        // The track is read before audioTrackState is cleared, so each selection is consumed once,
        // even on the early-return and error paths below.
        val track = audioTrackState.value
        loadingState.value = false
        audioTrackState.value = null

        // Live channels return silently after the selection and loading flags have been reset.
        if (session.liveChannel != null) {
            return
        }
        if (track == null) {
            errorState.value = PlaybackFailure("Wait for the audio tracks to load, then choose an audio track and try again.")
        } else {
            // fileName takes priority over session.uri; a key that is empty or only whitespace
            // reports an error instead of launching.
            val key = fileName ?: session.uri
            if (key.isBlank()) {
                errorState.value = PlaybackFailure("Ray could not open this video for Nearby subtitles.")
            } else {
                val job = jobState.value
                // Cancelling first means only the job stored below stays running for this
                // session's nearby import.
                job?.cancel(null)
                trackNameState.value = track.fingerprint()
                trackLabelState.value = RayApiClient.currentAccountKey(trackFormatter)
                pendingState.value = null
                connectingState.value = true
                errorState.value = Transcribing(0.0f, "nearby", "Connecting to ${node.name}", true, false, false, null)
                val displayItem = session
                val nearbyTask = SourceImportCoroutine(context, node, protocol, key, displayItem, trackFormatter, track, errorState, progressState, workerState, pendingState)
                jobState.value = scope.launch(block = nearbyTask)
            }
        }
    }
}

/*
 * Runs one cloud subtitle request as a suspend function value taking a coroutine scope. It sends
 * the item's audio through requestSubtitles, with a CloudProgressCallback that writes to the same
 * Compose state holders, and then publishes the result. Before it touches any state it checks
 * three things in order: the coroutine is still active, this request is still the active one, and
 * the account is unchanged. It also checks that the audio track still matches before it binds the
 * job and saves the file. Any exception ends in one failure branch, which skips cancellations and
 * requests that are no longer active.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.media2.VideoSourceRequest as AudioExtractor

/**
 * Runs one cloud subtitle request for an external video and publishes its outcome
 * (success, account change, audio track change or failure) to the UI state.
 */
class CloudSubtitleLoader(
    private val context: Context,
    private val item: MediaItem,
    private val identity: RequestIdentity,
    private val repository: SubtitleRepository2,
    private val modelId: String,
    private val enableDiarization: Boolean,
    private val audioExtractor: AudioExtractor,
    private val requestId: String,
    private val accountId: String,
    private val trackSelection: AudioTrackSelection,
    private val languageName: String,
    private val pendingItems: SnapshotStateList<Any?>,
    private val configState: MutableState<String>,
    private val activeRequestState: MutableState<String?>,
    private val jobStatusState: MutableState<RayRemoteSubtitleJob?>,
    private val messageState: MutableState<String?>,
    private val uploadPercentState: MutableState<Int>,
    private val jobIdState: MutableState<String?>,
    private val trackChoiceState: MutableState<Any?>,
    private val statusTextState: MutableState<String?>,
    private val uploadProgressState: MutableState<Any?>,
    private val retryGenerationState: MutableState<Int?>,
    private val uploadingState: MutableState<Boolean>,
    private val sessionState: MutableState<SubtitleStatusInfo?>,
    private val attachedState: MutableState<Boolean>,
    private val jobState: MutableState<Job?>,
    private val selectedTrackState: MutableState<AudioTrackSelection>,
    private val bindingState: MutableState<CloudJobBinding?>,
    private val player: ExoPlayer,
    private val preferences: SubtitleCache
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching wraps the whole success path, so an exception from saving or applying the
        // result is also reported as a failure. Because runCatching is inline, the bare returns
        // inside it end invoke itself.
        val outcome = runCatching {
            val applicationContext = context.applicationContext
            // The account, account key and configuration are read once here. The later checks
            // compare against accountId, which was captured when the loader was built, not against
            // these values.
            val result = requestSubtitles(
                applicationContext,
                item.uri,
                identity,
                repository.store.currentAccount(),
                repository.currentAccountKey(),
                modelId,
                configState.value,
                enableDiarization,
                localAudio = audioExtractor,
                onProgress = CloudProgressCallback(
                    requestId,
                    repository,
                    accountId,
                    languageName,
                    activeRequestState,
                    item,
                    jobStatusState,
                    messageState,
                    uploadPercentState,
                    jobIdState,
                    trackChoiceState,
                    statusTextState,
                    uploadProgressState,
                    retryGenerationState,
                    uploadingState,
                    sessionState,
                    null
                ),
            )
            // If the job was cancelled while the request ran, this throws CancellationException.
            // The filter at the end then ignores it, so a cancelled run writes no state after the
            // request.
            coroutineContext.ensureActive()
            // A newer request has replaced this one; leave its state untouched.
            if (activeRequestState.value != requestId) {
                return
            }
            // The current account key is compared with the key captured at construction. A
            // mismatch stops the session, detaches the subtitles and discards the result.
            if (repository.currentAccountKey() != accountId) {
                messageState.value = "Account changed. Start subtitles or Assistant again."
                setSubtitleAttached(attachedState, false)
                sessionState.value = setRequestStatus(
                    sessionState.value,
                    requestId,
                    SubtitleStatus.Stopped,
                    "Account changed. Start subtitles or Assistant again."
                )
                val status = jobStatusState.value
                // The existing job status keeps its jobId and progress, but its cues are emptied.
                // If there is no status yet, it stays null.
                jobStatusState.value = status?.copy(status = ProgressStatus.Cancelled, cues = emptyList())
                jobState.value = null
                return
            }
            // The result counts as current only if the track key and account it was made for still
            // agree with the present selection and the current account.
            val matches = matchesCurrentTrack(
                trackSelection.fingerprint(),
                accountId,
                selectedTrackState.value,
                repository.accountKeyOf(repository.store.currentAccount())
            )
            // matches is computed once and drives the binding, the save, the attached flag, the
            // telemetry field and the mismatch cleanup, so they all agree.
            if (matches) {
                bindingState.value = CloudJobBinding(trackSelection.fingerprint(), accountId, result.jobId)
            }
            // Only attach the subtitles when they were made from the audio track that is still selected.
            if (matches) {
                PlaybackPanels.saveSubtitleFile(
                    repository,
                    item,
                    player,
                    preferences,
                    messageState,
                    result.srtFile,
                    result.cues.size,
                    modelId,
                    trackSelection.fingerprint()
                )
            }
            // When the track no longer matches, the subtitles stay detached. applySubtitleResult
            // still publishes the cues to the job status below.
            setSubtitleAttached(attachedState, matches)
            val cues = result.cues
            // The job is recorded as Complete at 100 percent with the full cue list, whether or
            // not the track matched.
            applySubtitleResult(
                item,
                jobStatusState,
                messageState,
                uploadPercentState,
                jobIdState,
                trackChoiceState,
                statusTextState,
                uploadProgressState,
                retryGenerationState,
                uploadingState,
                RayRemoteSubtitleJob(result.jobId, ProgressStatus.Complete, "cloud", 100, cues),
                languageName
            )
            sessionState.value = setRequestStatus(
                sessionState.value,
                requestId,
                SubtitleStatus.Complete,
                "$languageName subtitles are ready. Resume playback whenever you\u2019re ready."
            )
            // The two attribute maps are merged with +. On a duplicate key, the right-hand value
            // wins.
            if (item.externalSource != null) {
                Telemetry.event(
                    "External video subtitle result received",
                    ExternalMediaUtils.externalTrackAttributes(item, "file_result") + mapOf(
                        "cue_count" to cues.size,
                        "selected_audio_matches" to matches,
                        "subtitle_attached" to attachedState.value
                    )
                )
            }
            // This runs after applySubtitleResult and the save, so its message replaces any
            // message they set.
            if (!matches) {
                retryGenerationState.value = null
                pendingItems.clear()
                messageState.value = "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track."
            }
            // Every path that reaches the end of the success branch clears the job handle.
            jobState.value = null
        }

        val error = outcome.exceptionOrNull()
        // Cancellation, including the one raised by ensureActive, is deliberately not treated as a
        // failure.
        if (error != null && error !is CancellationException) {
            // A failure from a request that has been replaced must not overwrite the state of the
            // newer request.
            if (activeRequestState.value == requestId) {
                if (item.externalSource != null) {
                    Telemetry.warning(
                        "External video subtitles failed",
                        ExternalMediaUtils.externalTrackAttributes(item, "file_failed") + mapOf("failure_type" to error.javaClass.simpleName)
                    )
                }
                // Stopped applies only to an UploadStopException that reports a user stop. Every
                // other error counts as Failed.
                val phase = if (error is UploadStopException && error.isStoppedByUser()) {
                    SubtitleStatus.Stopped
                } else {
                    SubtitleStatus.Failed
                }
                sessionState.value = setRequestStatus(
                    sessionState.value,
                    requestId,
                    phase,
                    error.message ?: "Orbit Service subtitle processing failed."
                )
                jobState.value = null
                // The last known jobId and progress are carried over. For example, a failure at 40
                // percent shows Failed at 40. Without a prior status, the values are an empty
                // string and 0.
                val name = jobStatusState.value?.jobId ?: ""
                val state = if (phase == SubtitleStatus.Stopped) ProgressStatus.Cancelled else ProgressStatus.Failed
                val progress = jobStatusState.value?.progressPct ?: 0
                jobStatusState.value = RayRemoteSubtitleJob(name, state, "cloud", progress, emptyList())
                // An account change takes priority over the error's own message, even in the
                // failure branch.
                messageState.value = if (repository.currentAccountKey() != accountId) {
                    "Account changed. Start subtitles or Assistant again."
                } else {
                    error.message ?: "Orbit Service subtitle processing failed."
                }
            }
        }
    }
}

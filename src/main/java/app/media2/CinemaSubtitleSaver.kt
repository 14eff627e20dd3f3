/*
 * Collects ItemOutcome values from a subtitle job and turns them into UI state. emit drops results
 * when the active account has changed, publishes non-completed outcomes as they are, and rejects
 * completed ones whose audio track no longer matches the current selection. Otherwise it saves the
 * subtitles on the IO dispatcher, then publishes the saved result and its file URI. Items with
 * external subtitles also get an Analytics event for each completed or failed outcome.
 */
package app.media2

import android.net.Uri
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class CinemaSubtitleSaver(
    private val accountId: String,
    private val accountStore: RayApiClient,
    private val audioTrackState: AudioTrackSelection,
    private val subtitleSource: SubtitleTarget,
    private val videoSession: MediaItem,
    private val subtitleResult: MutableState<ItemOutcome?>,
    private val subtitleUrl: MutableState<String?>,
    private val selectedAudioTrack: MutableState<AudioTrackSelection?>,
    private val saveBlock: SubtitleCache,
    private val uploadClient: RayActivationSession,
    private val uploadStatus: RequestIdentity,
    private val saveStatus: MutableState<String?>,
) : FlowCollector<ItemOutcome> {
    override suspend fun emit(value: ItemOutcome) {
        // An account switch ends handling here, so nothing is saved and no external-subtitle event
        // is logged.
        if (accountId != accountStore.currentAccountKey()) {
            subtitleResult.value = PlaybackFailure("Account changed. Start subtitles or Assistant again.")
            subtitleUrl.value = null
            return
        }
        val completed = value as? CompletedSubtitleJob
        if (completed == null) {
            subtitleResult.value = value
        } else if (selectedAudioTrack.value?.fingerprint() != audioTrackState.fingerprint()) {
            subtitleResult.value = PlaybackFailure(
                "Audio track changed. Start subtitles again to use this track. " +
                    "Current work keeps its original audio track.",
            )
        } else {
            val saved = try {
                withContext(Dispatchers.IO) {
                    SubtitleDownloader(
                        saveBlock,
                        uploadClient,
                        uploadStatus,
                        videoSession,
                        completed,
                        subtitleSource,
                        audioTrackState,
                    ).execute()
                }
            } catch (cause: CancellationException) {
                // Rethrowing keeps coroutine cancellation from being swallowed by the general
                // catch below.
                throw cause
            } catch (failure: Exception) {
                Analytics.error(
                    "Cinema subtitle save failed",
                    mapOf("failure_type" to failure::class.java.simpleName),
                )
                // On any other failure the completed job is still published, with savedPath
                // cleared.
                completed.copy(savedPath = null)
            }
            subtitleResult.value = saved
            saveStatus.value = subtitleSource.id
            // Both the saved and the fallback result provide srtFile, and its file URI becomes the
            // subtitle URL state.
            subtitleUrl.value = Uri.fromFile(saved.srtFile).toString()
        }
        // Logging runs only for items with external subtitles; subtitle_attached reads the URL
        // state left by the branches above.
        videoSession.externalSubtitles?.let {
            when (value) {
                is CompletedSubtitleJob -> Analytics.info(
                    "External video subtitle result received",
                    ExternalMediaUtils.externalTrackAttributes(videoSession, "file_result") +
                        mapOf(
                            "cue_count" to value.cueCount,
                            "selected_audio_matches" to (selectedAudioTrack.value?.fingerprint() == audioTrackState.fingerprint()),
                            "subtitle_attached" to (subtitleUrl.value != null),
                        ),
                )

                is PlaybackFailure -> Analytics.error(
                    "External video subtitles failed",
                    ExternalMediaUtils.externalTrackAttributes(videoSession, "file_failed") +
                        mapOf("failure_type" to "subtitle_phase"),
                )

                else -> Unit
            }
        }
    }

    /** emit's compiled form under the name its frame FetchContinuation2 re-enters (saveSubtitles). */
    fun saveSubtitles(value: ItemOutcome?, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
        // value!! throws NullPointerException for a null outcome as soon as the lambda starts.
        val call: suspend () -> Unit = { emit(value!!) }
        // Runs the lambda on the caller's continuation without dispatching; the result is emit's
        // Unit or COROUTINE_SUSPENDED when emit suspends.
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }
}

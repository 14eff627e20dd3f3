/*
 * Handles a subtitle language pick for one track row, given as an id, a language code and a
 * display name. When the player already exposes a supported text track, the pick is only recorded
 * as a selection. Otherwise it starts a cloud subtitle request. That path resolves an audio track,
 * stops and cancels any earlier request for the same row, and swaps the row for a loading copy
 * under a fresh request id. It then launches a CloudSubtitleJob, keeping its Job in pendingJobs,
 * or marks the request Failed when no usable account or URI exists. The many state holders are
 * shared with the playback UI and are written in place.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import app.callbacks.CallbackGroup
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableIntState
import androidx.media3.common.MimeTypes
import androidx.media3.common.C

class CloudSubtitleRequest(
    val request: MediaItem,
    val player: ExoPlayer,
    // The signed-in account's request identity (null signed out), as SubtitleTrackSelectAction's
    // cloudClient: the tour's PanelState was a wrong name here.
    val cloudService: RequestIdentity?,
    val tracks: SnapshotStateList<DownloadItem>,
    val pendingJobs: MutableMap<String, Job>,
    val session: SubtitleRepository2,
    val scope: CoroutineScope,
    val onComplete: (() -> Unit)?,
    val statusMessage: MutableState<String?>,
    val tracksRef: SnapshotStateList<DownloadItem>,
    val loadingStatus: MutableState<Any?>,
    val errorStatus: MutableState<Any?>,
    val languageStatus: MutableState<SubtitleStatusInfo?>,
    val trackStatus: MutableState<Any?>,
    val progressStatus: MutableState<SubtitleProgress?>,
    val styleState: MutableState<Any?>,
    val fontState: MutableState<Any?>,
    val colorState: MutableState<Any?>,
    val sizeState: MutableState<Any?>,
    val delayState: MutableState<Any?>,
    val offsetState: MutableState<Any?>,
    val outputState: MutableState<Long?>,
    val requestState: MutableState<SubtitleStatusInfo?>,
    val cancelState: MutableState<Boolean>,
    val cueStore: ArrayDeque<Any?>,
    val uiState: MutableState<Any?>,
    val retryState: MutableState<Any?>,
    val timeoutState: MutableState<Throwable?>,
    val errorMessage: MutableState<String?>,
    val resultStore: MutableIntState,
    val appContext: Context,
    val pickerState: MutableState<Any?>,
    val selectionState: MutableState<SubtitleSelection?>,
) : (String, String, String) -> Unit {
    override operator fun invoke(id: String, code: String, name: String) {
        // Live channels skip the player's text tracks entirely, so they always fall through to the
        // cloud path below.
        if (request.liveChannel == null) {
            // Keep text tracks a subtitle parser supports; parsed cue tracks are
            // checked again with the MIME type carried in their codecs.
            PlaybackPanels.collectTrackInfo(player, C.TRACK_TYPE_TEXT).filter { option ->
                val group = option.group ?: return@filter false
                // A group that returns no format for the option's index drops the option, the same
                // as a missing group.
                val format = group.getTrackFormat(option.trackIndex) ?: return@filter false
                val parserFactory = AudioDecoder.ANCHOR
                // A track passes either because its own format is supported, or because it is a
                // parsed cue track whose codecs field holds an application/ MIME type that,
                // normalized and set as the sample MIME type on a copied format, is supported;
                // codecs that are null or lack that prefix fail the second test.
                parserFactory.supportsFormat(format) || (
                    format.sampleMimeType == "application/x-media3-cues" &&
                        format.codecs
                            ?.takeIf { it.startsWith("application/") }
                            ?.let { codecs ->
                                parserFactory.supportsFormat(
                                    format.buildUpon()
                                        .setSampleMimeType(MimeTypes.normalizeMimeType(codecs))
                                        .build()
                                )
                            } == true
                    )
            }
        } else {
            emptyList()
        }
            .let { audioTracks ->
                if (audioTracks.isEmpty()) {
                    // With no request identity the request is refused, and this is the only shown
                    // branch that calls onComplete.
                    if (cloudService == null) {
                        statusMessage.value =
                            "Sign in to Ray before creating cloud subtitles."
                        onComplete?.invoke()
                    } else {
                        // Resolves the audio track for the request from the player and the shared
                        // panel state; the result may be null while audio tracks are still
                        // loading, which is handled further down.
                        val audioTrack = createPlayerState(
                            player,
                            request,
                            tracksRef,
                            tracks,
                            loadingStatus,
                            errorStatus,
                            languageStatus,
                            trackStatus,
                            progressStatus,
                            styleState,
                            fontState,
                            colorState,
                            sizeState,
                            delayState,
                            offsetState,
                            outputState,
                            statusMessage,
                        )
                        // A non-null label here blocks the request: it is shown as the status
                        // message and nothing else happens.
                        val requestAudioTrack =
                            AppUtils.formatTrackLabel(
                                request,
                                audioTrack,
                            )

                        if (requestAudioTrack != null) {
                            statusMessage.value =
                                requestAudioTrack
                        } else {
                            // Live channels reach this point with no player text tracks and are
                            // stopped here with a message, so a cloud request is only built for
                            // non-live items.
                            if (request.liveChannel != null) {
                                statusMessage.value =
                                    "Choose the subtitle language for this live channel. Multiple live languages are not available yet."
                            } else {
                                val selectedAudioTrack = audioTrack
                                if (selectedAudioTrack != null) {
                                    // The subtitle source is the item's video source request with
                                    // the chosen audio track swapped in, so the cloud job
                                    // transcribes that audio.
                                    val subtitleSource = request.videoSourceRequest()
                                        .copy(audioSelection = selectedAudioTrack)

                                    // Looks the row up by the id passed in; if no row has that id,
                                    // nothing is changed and no message is shown.
                                    val trackIndex = tracks.indexOfFirst {
                                        it.id == id
                                    }

                                    if (trackIndex >= 0) {
                                        val existingTrack = tracks[trackIndex]

                                        // A row that already carries a request id has that earlier
                                        // request marked Stopped before it is replaced, so the
                                        // status list never shows two live requests for one row.
                                        existingTrack.requestId?.let {
                                            requestState.value = setRequestStatus(
                                                requestState.value,
                                                it,
                                                SubtitleStatus.Stopped,
                                                "Replaced by a new subtitle request.",
                                            )
                                        }

                                        // Cancelling and removing the old Job before the new one
                                        // is stored keeps at most one running job per row id in
                                        // pendingJobs.
                                        pendingJobs.remove(id)
                                            ?.cancel()

                                        // A fresh random id ties the row, the request status and
                                        // the job together, so late updates from a stopped request
                                        // can be told apart from the new one.
                                        val newRequestId = UUID.randomUUID().toString()

                                        PlaybackPanels.startSubtitleCreation(
                                            player,
                                            cancelState,
                                            requestState,
                                            cueStore,
                                            uiState,
                                            retryState,
                                            timeoutState,
                                            errorMessage,
                                            resultStore,
                                            newRequestId,
                                            name,
                                            false,
                                        )

                                        // The loading copy clears subtitleId and isComplete so the
                                        // row no longer points at old subtitles, and records the
                                        // audio track's fingerprint so the result can be matched
                                        // to the audio it came from.
                                        val loading = existingTrack.copy(
                                            languageCode = code,
                                            subtitleId = null,
                                            message = "Starting ${name} subtitles on Ray Cloud…",
                                            isComplete = false,
                                            requestId = newRequestId,
                                            audioKey = selectedAudioTrack.fingerprint(),
                                        )

                                        // The row is replaced at the same index, keeping list
                                        // order stable for the UI.
                                        tracks[trackIndex] = loading

                                        val subtitleSession = this.session

                                        // An account that fails the BillingUtils.isComplete check counts
                                        // as null, the same as having no account.
                                        val authenticatedAccount = subtitleSession
                                            .store
                                            .currentAccount()
                                            .takeIf { account ->
                                                account != null && BillingUtils.isComplete(
                                                    account
                                                )
                                            }

                                        // Both a complete account and a non-blank URI are needed;
                                        // a blank URI sends the request to the failure branch even
                                        // when signed in.
                                        val canRequestCloudSubtitle =
                                            authenticatedAccount != null &&
                                                request.uri.isNotBlank()

                                        if (canRequestCloudSubtitle) {
                                            // accountKeyOrNull is expected to succeed for an
                                            // account that passed the check above; if it returns
                                            // null, requireNotNull throws IllegalArgumentException
                                            // with the given message and no job is launched.
                                            val resolvedAccountKey =
                                                requireNotNull(
                                                    subtitleSession
                                                        .accountKeyOrNull(
                                                            authenticatedAccount
                                                        )
                                                ) {
                                                    "Required value was null."
                                                }

                                            // The row is updated under the new request id before
                                            // the job starts, so the job begins from a row that
                                            // already holds the account key.
                                            updateTrack(
                                                tracks,
                                                id,
                                                newRequestId,
                                                TrackUpdates(resolvedAccountKey, 6),
                                            )

                                            // Storing the Job under the row id is what lets the
                                            // next pick for the same row cancel it at the remove
                                            // above.
                                            pendingJobs[id] =
                                                scope.launch {
                                                    // The job is built with everything it needs and run
                                                    // at once with the launched coroutine as its scope;
                                                    // it gets the original row, not the loading copy.
                                                    CloudSubtitleJob(
                                                        appContext,
                                                        request,
                                                        cloudService,
                                                        subtitleSession,
                                                        code,
                                                        existingTrack,
                                                        selectedAudioTrack,
                                                        resolvedAccountKey,
                                                        subtitleSource,
                                                        newRequestId,
                                                        id,
                                                        name,
                                                        pickerState,
                                                        tracks,
                                                        requestState,
                                                        statusMessage,
                                                        progressStatus,
                                                    )(this)
                                                }
                                        } else {
                                            // The failure update is applied first so that the row
                                            // message read below already reflects it.
                                            updateTrack(
                                                tracks,
                                                id,
                                                newRequestId,
                                                CallbackGroup(20, authenticatedAccount),
                                            )

                                            val latestStatus =
                                                requestState.value

                                            // The message is read back from the updated row, and a
                                            // null message becomes an empty string, so the Failed
                                            // status carries the same text the row shows.
                                            val failedTrackMessage =
                                                tracks[trackIndex].message
                                                    .orEmpty()

                                            requestState.value =
                                                setRequestStatus(
                                                    latestStatus,
                                                    newRequestId,
                                                    SubtitleStatus.Failed,
                                                    failedTrackMessage,
                                                )
                                        }
                                    }
                                } else {
                                    // A null audio track means the list has not loaded yet, so the
                                    // user is asked to retry instead of a request being sent.
                                    statusMessage.value =
                                        "Wait for the audio tracks to load, then choose an audio track and try again."
                                }
                            }
                        }
                    }
                } else {
                    // When the player already has a usable text track, the pick only records the
                    // language and row id as the current selection; no cloud request is made.
                    selectionState.value =
                        SubtitleSelection(
                            languageName = name,
                            languageCode = code,
                            trackId = id,
                        )
                }
            }
    }
}

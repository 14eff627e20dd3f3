/*
 * Handles a chosen embedded subtitle track by starting a cloud subtitle request, either as the
 * main request or as a redo of an existing additional track. Both paths need a cloud client, a
 * complete signed-in account and the track's Format. When audio is wanted, they also need an audio
 * selection built from the player's audio states. The main path retires the previous request and
 * launches a SubtitleGenerationJob held in currentJob. The additional path rewrites the matching
 * entry of additionalTrackList and launches a SubtitleLoadJob held in additionalJobs under the
 * existing id.
 */
package app.media2

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format

class SubtitleTrackSelectAction(
    val request: TvEmbeddedSubtitleRequest,
    val trackPickerState: MutableState<Any?>,
    val cloudClient: RequestIdentity?,
    val session: ApiClient,
    val onSignInRequired: (() -> Unit)?,
    val player: ExoPlayer,
    val suppressResume: Boolean,
    val playbackItem: PlaybackItem,
    val scope: CoroutineScope,
    val statusMessage: MutableState<String?>,
    val sourceAudioTracks: SnapshotStateList<Any?>,
    val additionalTrackList: SnapshotStateList<AdditionalTrack>,
    val audioTrackKeyState: MutableState<Any?>,
    val audioGroupState: MutableState<Any?>,
    val audioFormatState: MutableState<Any?>,
    val audioLanguageState: MutableState<Any?>,
    val audioExtractionState: MutableState<AudioTrackOption?>,
    val audioLabelState: MutableState<Any?>,
    val audioChannelState: MutableState<Any?>,
    val audioSampleRateState: MutableState<Any?>,
    val activeAudioTrackId: MutableState<String?>,
    val audioSourceState: MutableState<Boolean>,
    val extractedAudioState: MutableState<Any?>,
    val audioErrorState: MutableState<Any?>,
    val currentRequestId: MutableState<String?>,
    val requestStatuses: MutableState<SubtitleStatusInfo?>,
    val currentJob: MutableState<Job?>,
    val currentAccountKey: MutableState<String?>,
    val currentTargetCode: MutableState<String?>,
    val subtitlesRequested: MutableState<Boolean>,
    val pendingCreateProps: MutableState<Boolean>,
    val pendingEvents: ArrayDeque<Any?>,
    val tempState: MutableState<Any?>,
    val hintState: MutableState<Any?>,
    val editorState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val subtitleIndex: MutableIntState,
    val progressState: MutableState<RayRemoteSubtitleJob?>,
    val context: Context,
    val subtitleStore: SubtitleCache,
    val jobIdState: MutableState<Any?>,
    val contentIdState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val additionalJobs: MutableMap<String, Job>
) : (SubtitleTrack, Boolean) -> Unit {
    override fun invoke(track: SubtitleTrack, useAudio: Boolean) {
        val trackIndex = track.index
        val group = track.group
        // The picker is closed before any check, so it stays closed even when the method returns
        // early with a message.
        trackPickerState.value = null
        val existingRequestId = request.additionalId
        // A missing additional id means this is the main subtitle request. Otherwise control skips
        // this block and redoes an existing additional track.
        if (existingRequestId == null) {
            val targetCode = request.targetCode
            val targetName = request.targetName
            // Only an account that BillingUtils.isComplete accepts counts as signed in. Any other
            // account, or none, yields null.
            val signedIn = session.store.currentAccount()?.takeIf(BillingUtils::isComplete)
            // Both a cloud client and a complete account are required. The sign-in callback is
            // optional, and the message is set either way.
            if (cloudClient == null || signedIn == null) {
                statusMessage.value = "Sign in to Ray before creating cloud subtitles."
                onSignInRequired?.invoke()
                return
            }

            // trackSource can be null here only when the track has no group.
            val trackSource: Format? = group?.getFormat(trackIndex)
            if (trackSource == null) {
                statusMessage.value = "Select an embedded text subtitle track."
                return
            }

            // createPlayerState may return null. The next check reports that only when audio was
            // requested, because without audio playerState is null by design.
            val playerState = if (useAudio) {
                createPlayerState(
                    player,
                    playbackItem,
                    sourceAudioTracks,
                    additionalTrackList,
                    audioTrackKeyState,
                    audioGroupState,
                    audioFormatState,
                    audioLanguageState,
                    audioExtractionState,
                    audioLabelState,
                    audioChannelState,
                    audioSampleRateState,
                    activeAudioTrackId,
                    audioSourceState,
                    extractedAudioState,
                    audioErrorState,
                    statusMessage
                )
            } else {
                null
            }

            if (useAudio && playerState == null) {
                statusMessage.value = "Wait for the audio tracks to load, then choose an audio track and try again."
                return
            }

            // The account key is stored as currentAccountKey and passed to the job. When it is
            // null, nothing is started and the method returns without a message.
            val languageCode = session.accountKeyOrNull(signedIn)
            if (languageCode != null) {
                val requestId = UUID.randomUUID().toString()
                val exoPlayer = player as ExoPlayer
                // Playback counts as active only if the player will play when ready and resume is
                // not suppressed. For example, playWhenReady true with suppressResume true gives
                // false.
                val isActivelyPlaying = exoPlayer.playWhenReady && !suppressResume
                val previousRequestId = currentRequestId.value
                // The request being replaced is marked Stopped before currentRequestId is
                // overwritten, so its status entry keeps a reason.
                if (previousRequestId != null) {
                    requestStatuses.value = setRequestStatus(
                        requestStatuses.value,
                        previousRequestId,
                        SubtitleStatus.Stopped,
                        "Replaced by a new subtitle request."
                    )
                }
                // The old job is cancelled before the new state is written. The new Job is stored
                // back into currentJob only at launch, below.
                currentJob.value?.cancel(null)
                currentRequestId.value = requestId
                currentAccountKey.value = languageCode
                // The audio selection's fingerprint is recorded, or null for a subtitle-only
                // request.
                activeAudioTrackId.value = playerState?.fingerprint()
                currentTargetCode.value = targetCode
                subtitlesRequested.value = true
                PlaybackPanels.startSubtitleCreation(
                    exoPlayer,
                    pendingCreateProps,
                    requestStatuses,
                    pendingEvents,
                    tempState,
                    hintState,
                    editorState,
                    loadingState,
                    subtitleIndex,
                    requestId,
                    targetName,
                    false
                )
                statusMessage.value = if (useAudio) "Preparing audio" else "Preparing subtitles"
                // Progress starts as Processing for the new id with an empty list.
                progressState.value = RayRemoteSubtitleJob(requestId, ProgressStatus.Processing, "cloud", 1, emptyList())
                // The source copy carries the audio selection, which is null when useAudio is
                // false.
                val source = PlaybackItems.toAudioSource(playbackItem).copy(audioSelection = playerState)
                currentJob.value = scope.launch(
                    // The first commit's CloudSubtitleRequest block: SubtitleGenerationJob's 30
                    // slots, given in that class's order.
                    block = {
                        SubtitleGenerationJob(
                            context,
                            source,
                            subtitleStore,
                            exoPlayer,
                            playbackItem,
                            trackSource,
                            cloudClient,
                            targetCode,
                            isActivelyPlaying,
                            playerState,
                            useAudio,
                            audioExtractionState,
                            session,
                            languageCode,
                            targetName,
                            requestId,
                            currentRequestId,
                            statusMessage,
                            activeAudioTrackId,
                            currentAccountKey,
                            currentTargetCode,
                            jobIdState,
                            contentIdState,
                            extractedAudioState,
                            resultState,
                            audioSourceState,
                            requestStatuses,
                            pendingCreateProps,
                            progressState,
                            currentJob
                        ).run()
                    }
                )
            }
            // Reached after a launch or when the account key was null. Either way, the
            // additional-track path below never runs for a main request.
            return
        }

        val targetCode = request.targetCode
        val targetName = request.targetName
        // Unlike the main path, missing prerequisites here return without a status message. The
        // only exception is a missing audio selection.
        if (cloudClient == null) {
            return
        }
        val signedIn = session.store.currentAccount()?.takeIf(BillingUtils::isComplete) ?: return
        group ?: return
        // A null group has already returned above, so the format is read directly.
        val trackSource: Format = group.getFormat(trackIndex)
        val playerState = if (useAudio) {
            createPlayerState(
                player,
                playbackItem,
                sourceAudioTracks,
                additionalTrackList,
                audioTrackKeyState,
                audioGroupState,
                audioFormatState,
                audioLanguageState,
                audioExtractionState,
                audioLabelState,
                audioChannelState,
                audioSampleRateState,
                activeAudioTrackId,
                audioSourceState,
                extractedAudioState,
                audioErrorState,
                statusMessage
            ) ?: run {
                statusMessage.value = "Wait for the audio tracks to load, then choose an audio track and try again."
                return
            }
        } else {
            null
        }

        val languageCode = session.accountKeyOrNull(signedIn) ?: return
        // The existing id must still be in additionalTrackList. If the entry was removed
        // meanwhile, index is -1 and nothing starts.
        val index = additionalTrackList.indexOfFirst { it.id == existingRequestId }
        if (index < 0) {
            return
        }

        val exoPlayer = player as ExoPlayer
        val isActivelyPlaying = exoPlayer.playWhenReady && !suppressResume
        // stopWaitingOnTv is called with the existing id before the entry is rewritten and a new
        // job is stored under that same key.
        stopWaitingOnTv(additionalJobs, additionalTrackList, requestStatuses, existingRequestId)
        val requestId = UUID.randomUUID().toString()
        PlaybackPanels.startSubtitleCreation(
            exoPlayer,
            pendingCreateProps,
            requestStatuses,
            pendingEvents,
            tempState,
            hintState,
            editorState,
            loadingState,
            subtitleIndex,
            requestId,
            targetName,
            false
        )
        val previousTrack = additionalTrackList[index]
        val audioTrackId = playerState?.fingerprint()
        // The entry keeps its other fields but gets the new requestId, a Processing job, the audio
        // fingerprint and enabled = false, so the list shows the pending request.
        additionalTrackList[index] = previousTrack.copy(
            targetCode = targetCode,
            job = RayRemoteSubtitleJob(requestId, ProgressStatus.Processing, "cloud", 1, emptyList()),
            message = if (useAudio) "Preparing audio" else "Preparing subtitles",
            enabled = false,
            requestId = requestId,
            audioTrackId = audioTrackId,
            accountKey = languageCode
        )
        val source = PlaybackItems.toAudioSource(playbackItem).copy(audioSelection = playerState)
        // The new Job replaces the value under existingRequestId. additionalJobs therefore stays
        // keyed by the track's id, not by the fresh requestId.
        additionalJobs[existingRequestId] = scope.launch(
            block = SubtitleLoadJob(
                context,
                source,
                trackSource,
                useAudio,
                playbackItem,
                cloudClient,
                targetCode,
                session,
                languageCode,
                playerState,
                existingRequestId,
                requestId,
                targetName,
                isActivelyPlaying,
                exoPlayer,
                additionalJobs,
                additionalTrackList,
                audioExtractionState,
                requestStatuses,
                pendingCreateProps
            )
        )
    }
}

/*
 * Copies one snapshot of a live channel's subtitle pipeline into Compose state and drives the
 * ExoPlayer to match it. Each suspend sync pass reads the channel's error, cues and status. If the
 * signed-in account no longer matches the repository, it resets everything and stops there.
 * Otherwise it pushes the player position into the active reconciler and branches on status. A
 * completed channel publishes cues and may start the HLS stream once, a failed one tears
 * everything down and launches a restart in the given scope, and any other non-idle status reports
 * rounded progress. All results go into MutableState holders shared with the caller, so each call
 * starts from what the previous call left.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.media2.PipelineState as TvChannel

/**
 * Holds no state of its own beyond the references it is built with: every flag and value lives in
 * the passed MutableState holders, and a null channel makes sync a no-op.
 */
private class LiveSubtitleStateSync(
    private val channel: TvChannel?,
    private val config: AppConfig,
    private val repository: SubtitleRepository2,
    private val player: ExoPlayer,
    private val sessionEntries: SnapshotStateList<*>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val currentChannelId: MutableState<String?>,
    private val currentAccount: MutableState<String?>,
    private val reconciler: MutableState<TvLiveTranscriptReconciler?>,
    private val liveStreamStarted: MutableState<Boolean>,
    private val subtitlesActive: MutableState<Boolean>,
    private val cues: MutableState<List<TvTranscriptLine>?>,
    private val statusText: MutableState<String?>,
    private val subtitleStatus: MutableState<TvChannelSubtitleStatus>,
    private val selectedTrackId: MutableState<String?>,
    private val activeTrack: MutableState<AudioTrackSelection?>,
    private val liveCues: MutableState<List<LiveSubtitleCue>>,
    private val pendingTrackLabel: MutableState<String?>,
    private val trackLabel: MutableState<String?>,
    private val hasFailed: MutableState<Boolean>,
    private val progress: MutableState<TvChannelSyncProgress?>,
    private val languageCode: MutableState<String?>,
    private val sessionStatus: MutableState<TvChannelSubtitleStatus>,
    private val subtitlesRequested: MutableState<Boolean>,
    private val currentChannelStatus: MutableState<PreparationState>,
    private val livePlaybackRequested: MutableState<Boolean>,
) {
    // Returns without touching any state when channel or the current channel id is null.
    suspend fun sync() {
        val channel = channel ?: return
        val errorMessage = channel.error
        val channelCues = channel.cues
        val status = channel.status
        val channelId = currentChannelId.value ?: return
        // This warning is recorded on each sync that sees Failed while config.gap is non-null, and
        // it runs before the account check, so it fires even when the account has changed.
        if (status == TvChannelSyncStatus.Failed) {
            if (config.gap != null) {
                Analytics.recordWarning(
                    "External live subtitles failed", ExternalMediaUtils.externalTrackAttributes(config, "live_failed")
                )
            }
        }
        val sameAccount = currentAccount.value == repository.currentAccountKey()

        // On an account mismatch the reconciler is stopped and dropped, the player is emptied and
        // the cues are cleared. The method then returns before any status branch, so no cues are
        // published and no restart is launched. Resetting liveStreamStarted lets a later Complete
        // start the stream again.
        if (!sameAccount) {
            reconciler.value?.stop()
            reconciler.value = null
            liveStreamStarted.value = false
            player.stop()
            player.clearMediaItems()
            subtitlesActive.value = false
            cues.value = null
            statusText.value = "Account changed. Start subtitles or Assistant again."
            subtitleStatus.value = subtitleStatus.value.withChannelState(
                channelId,
                TvChannelSubtitleStopReason.Stopped,
                "Account changed. Start subtitles or Assistant again."
            )
            return
        }

        val playWhenReady = player.playWhenReady
        val isLoading = player.playbackState == Player.STATE_BUFFERING
        val isPlayingRaw = player.isPlaying
        // Buffering while play is requested wins first, then actual playing. Play requested but
        // not playing also counts as Buffering, and only when play is not requested is it Paused.
        // Example: playWhenReady true, state READY, isPlaying false gives Buffering.
        val playbackState = when {
            playWhenReady && isLoading -> PlaybackState.Buffering
            isPlayingRaw -> PlaybackState.Playing
            playWhenReady -> PlaybackState.Buffering
            else -> PlaybackState.Paused
        }

        // Until the stream has started, the reconciler gets position 0 and Waiting whatever the
        // player is doing, and a negative position is also sent as 0. Example: started, position
        // 12000, playing gives (12000, Playing); not started gives (0, Waiting).
        val updatedReadiness = reconciler.value?.let { activeReconciler ->
            val started = liveStreamStarted.value
            val position = player.currentPosition
            activeReconciler.updatePlayback(
                if (started && position >= 0L) position else 0L,
                if (!liveStreamStarted.value) PlaybackState.Waiting else playbackState
            )
        }
        // A CueSnapshot result pauses the player; any other result, or no reconciler at all,
        // leaves playback alone.
        if (updatedReadiness is CueSnapshot) {
            player.pause()
        }

        // Both ids being null also counts as the same track. Cues are copied only when the tracks
        // match and the channel has cues, so an empty cue list never wipes cues already shown.
        val sameTrack = selectedTrackId.value == activeTrack.value?.audioTrackId()
        if (sameTrack && channelCues.isNotEmpty()) {
            liveCues.value = channelCues
            cues.value = channelCues.map { TvTranscriptLine(it.startMs, it.text, it.endMs) }
            trackLabel.value = pendingTrackLabel.value
        }

        when (status) {
            TvChannelSyncStatus.Idle -> {}
            TvChannelSyncStatus.Complete -> {
                // Here complete is true while the channel is still catching up, which gives
                // Processing at 99 percent; false gives Complete at 100. Progress changes only if
                // a progress value already exists.
                val complete = channel.isCatchingUp()
                progress.value = progress.value?.copy(
                    status = if (complete) ProgressStatus.Processing else ProgressStatus.Complete,
                    percentage = if (complete) 99 else 100,
                    downloadedTracks = channelCues
                )
                statusText.value =
                    if (complete) "Subtitles catching up" else if (sameTrack) "${trackLabel.value ?: "Live"} subtitles are ready." else "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track."
                // A changed track leaves subtitles inactive even though the channel is complete.
                subtitlesActive.value = sameTrack
                val displayUrl = channel.selectedTrackUri
                // The live stream is started once, and only when a reconciler is set; otherwise a
                // later sync starts it.
                if (!liveStreamStarted.value && displayUrl != null && !displayUrl.isBlank() && reconciler.value != null) {
                    // Set before any player call so that later syncs skip this block; in this
                    // method it is reset only on account change and failure.
                    liveStreamStarted.value = true
                    val iptvMediaItem = MediaItem.Builder()
                        .setUri(displayUrl)
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build()
                    player.stop()
                    val activeSession = reconciler.value ?: return
                    // The lambda returns the reconciler captured in activeSession now, so the
                    // source keeps this session even if reconciler state is later replaced.
                    val mediaSource = DefaultHandlerFactory.createLiveSource(context, iptvMediaItem) { activeSession }
                    player.setMediaSource(mediaSource)
                    player.prepare()
                    player.seekTo(0L)
                    player.playWhenReady = true
                    livePlaybackRequested.value = true
                }

                // Only channels listed in activeChannelIds get a step. The list is rewritten only
                // when the newest live step's status differs from the current one, so repeated
                // syncs in the same state keep that step's timestamps.
                var updatedStatus = subtitleStatus.value
                val startedAt = System.currentTimeMillis()
                val currentSteps = updatedStatus.downloadedModels
                if (updatedStatus.activeChannelIds.contains(channelId)) {
                    val currentState = if (complete) "live_catching_up" else "live_ready"
                    val stepMessage = if (!complete) "Subtitles ready" else "Subtitles catching up"
                    val stepState =
                        if (complete) TvChannelSubtitleStopReason.Working else TvChannelSubtitleStopReason.Complete

                    val existingIndex = currentSteps.indexOfLast {
                        it.assetId == channelId && (it.status == "live_ready" || it.status == "live_catching_up")
                    }

                    // Example: the newest live step is live_catching_up and complete is now false,
                    // so that step is overwritten in place as live_ready with completedAt set to
                    // now. With no live step at all, the channel's last Working step is marked
                    // Complete and a new live step is appended.
                    if (existingIndex < 0 || currentSteps[existingIndex].status != currentState) {
                        val newList = currentSteps.toMutableList()
                        if (existingIndex >= 0) {
                            newList[existingIndex] = newList[existingIndex].copy(
                                status = currentState,
                                title = stepMessage,
                                message = stepMessage,
                                detail = null,
                                state = stepState,
                                updatedAt = startedAt,
                                completedAt = if (complete) null else startedAt
                            )
                        } else {
                            val activeWorkIndex = newList.indexOfLast {
                                it.assetId == channelId && it.state == TvChannelSubtitleStopReason.Working
                            }
                            if (activeWorkIndex >= 0) {
                                newList[activeWorkIndex] = newList[activeWorkIndex].copy(
                                    state = TvChannelSubtitleStopReason.Complete,
                                    completedAt = startedAt
                                )
                            }
                            // The language comes from trackLabels for this channel and is null
                            // when the channel has no entry.
                            newList += TvChannelSubtitleStep(
                                assetId = channelId,
                                status = currentState,
                                title = stepMessage,
                                message = stepMessage,
                                state = stepState,
                                updatedAt = startedAt,
                                completedAt = if (complete) null else startedAt,
                                language = updatedStatus.trackLabels[channelId]
                            )
                        }
                        updatedStatus = updatedStatus.copy(downloadedModels = newList)
                    }
                }
                // Written back even when the step list was left unchanged.
                subtitleStatus.value = updatedStatus
            }
            TvChannelSyncStatus.Failed -> {
                hasFailed.value = true
                progress.value = progress.value?.copy(status = ProgressStatus.Failed)
                statusText.value = errorMessage
                subtitleStatus.value = subtitleStatus.value.withChannelState(
                    channelId,
                    TvChannelSubtitleStopReason.Failed,
                    errorMessage
                )
                // Teardown finishes before the restart is launched. The old reconciler is captured
                // before the state is cleared, so restartLiveSubtitles still receives it.
                player.stop()
                player.clearMediaItems()
                val previousReconciler = reconciler.value
                reconciler.value = null
                liveStreamStarted.value = false
                subtitlesActive.value = false
                liveCues.value = emptyList()
                cues.value = null
                sessionEntries.clear()
                // The restart runs in a new coroutine in scope, so sync returns without waiting
                // for it; hasFailed is already true by then.
                scope.launch {
                    restartLiveSubtitles(
                        channelId,
                        repository,
                        currentChannelId,
                        hasFailed,
                        reconciler,
                        currentAccount,
                        previousReconciler,
                        config,
                        player,
                        context,
                        languageCode,
                        sessionStatus,
                        subtitlesRequested,
                        currentChannelStatus,
                    )
                }
            }
            else -> {
                // Missing progress defaults to 0.05. The fraction is scaled to a percent,
                // truncated, and clamped to 1..99, so processing never shows 0 or 100. Examples:
                // 0.456 gives 45, 1.0 gives 99, null gives 5.
                val roundedProgress = ((channel.progress ?: 0.05f) * 100).toInt().coerceIn(1, 99)

                progress.value = progress.value?.copy(
                    status = ProgressStatus.Processing,
                    percentage = roundedProgress,
                    downloadedTracks = channelCues
                )
                statusText.value =
                    if (status == TvChannelSyncStatus.Checking) "Preparing…" else "Processing live subtitles…"
                // Passes Checking for the Checking status and live_processing otherwise, together
                // with the unrounded channel.progress rather than the clamped percent.
                subtitleStatus.value = subtitleStatus.value.recordStep(
                    channelId,
                    if (status == TvChannelSyncStatus.Checking) "Checking" else "live_processing",
                    "Processing subtitles",
                    "Ray is preparing subtitles for this live channel.",
                    channel.progress
                )
            }
        }
    }
}

package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object IconRenderer {

    fun startExternalSubtitles(
        contentLanguageStore: ContentLanguageStore,
        apiClient: RayApiClient,
        mediaItem: MediaItem,
        onDone: (() -> Unit)?,
        identity: RequestIdentity?,
        uriOverride: String?,
        scope: CoroutineScope,
        refresh: Boolean,
        audioSelectionState: MutableState<String?>,
        audioTrackState: MutableState<AudioTrackSelection?>,
        statusState: MutableState<SubtitleStatus>,
        jobState: MutableState<Job?>,
        selectionState: MutableState<String?>,
        labelState: MutableState<String?>,
        trackLabelState: MutableState<String?>,
        readyState: MutableState<Boolean>,
        errorState: MutableState<String?>,
        timeshift: TimeshiftState?,
        context: Context,
        liveSubtitleState: MutableState<LiveSubtitlePipeline?>,
        statusMessageState: MutableState<String?>,
        recordingHostState: MutableState<PauseRewindController?>,
        cache: SubtitleCache,
        subtitleState: MutableState<ExternalSubtitleState>,
        target: SubtitleTarget = contentLanguageStore.getPreferredLanguage(),
        accountSource: () -> AudioTrackSelection? = {
            selectedAudioTrack(refresh, audioSelectionState, audioTrackState)
        }
    ) {
        // Without a complete account status, no other state is touched. The status goes back to
        // IDLE instead of a failure, and this is the only path that calls onDone.
        if (!BillingUtils.isComplete(apiClient.store.accountStatus())) {
            mediaItem.takeIf { it.externalSource != null }?.let { externalMedia ->
                RayTelemetry.recordWarning(
                    "External subtitles require sign-in",
                    ExternalMediaUtils.externalTrackAttributes(externalMedia, "sign_in_required")
                )
            }
            statusState.value = SubtitleStatus.IDLE
            onDone?.invoke()
            return
        }
        val audioTrack = accountSource()
        val externalSubtitleError = mediaItem.formatTrackLabel(audioTrack)
        val externalMedia = mediaItem.externalSource
        if (externalSubtitleError != null) {
            statusState.value = SubtitleStatus.Failed(externalSubtitleError)
            return
        }
        val activeJob = jobState.value
        // A running file job turns this call into a no-op. The job is stored in jobState when it
        // is launched below.
        if (activeJob?.isActive == true) {
            return
        }
        if (audioTrack == null) {
            externalMedia?.let {
                RayTelemetry.recordWarning(
                    "External subtitles have no selected audio",
                    ExternalMediaUtils.externalTrackAttributes(mediaItem, "audio_selection_required")
                )
            }
            val message = "Wait for the audio tracks to load, then choose an audio track and try again."
            statusState.value = SubtitleStatus.Failed(message)
            return
        }
        applyTrackState(mediaItem, audioTrackState, selectionState, statusState, labelState, audioTrack)
        // Both previous values must be read before they are overwritten just below, or the
        // regeneration check could never see the last run's fingerprint and account key.
        val previousFingerprint = labelState.value
        val previousAccountKey = trackLabelState.value
        val session = identity?.session
        val requestAccountKey = apiClient.accountKeyOrNull(session)
        labelState.value = audioTrack.fingerprint()
        trackLabelState.value = requestAccountKey
        val displayMedia = mediaItem.toDisplayModel().copy(selectedAudioTrack = audioTrack)
        readyState.value = true
        errorState.value = null
        contentLanguageStore.rememberLanguage(mediaItem.id, target)
        val liveChannel = mediaItem.liveChannel
        if (liveChannel != null) {
            val requestIdentity = apiClient.refreshActivation(refresh)
            if (requestIdentity == null) {
                val message = "Sign in to Ray to create live subtitles."
                statusState.value = SubtitleStatus.Failed(message)
                return
            }
            val existing = liveSubtitleState.value
            // The old pipeline is reset before it is replaced. The launch below then waits for it
            // to stop.
            existing?.reset()
            if (timeshift != null && timeshift.recording) {
                statusMessageState.value = "Finishing recording…"
            }
            val recordingHost = recordingHostState.value
            recordingHost?.resetState()
            val deviceId = apiClient.installationId
            val languageCode = target.code
            val diagnostics = apiClient.store.diagnosticsInfo()
            val pipeline = LiveSubtitlePipeline(
                context = context,
                channel = liveChannel,
                requestIdentity = requestIdentity,
                deviceId = deviceId,
                targetLanguage = languageCode,
                audioTrack = audioTrack,
                diagnostics = diagnostics
            )
            liveSubtitleState.value = pipeline
            externalMedia?.let {
                RayTelemetry.recordInfo(
                    "External live subtitles started",
                    ExternalMediaUtils.externalTrackAttributes(mediaItem, "live_started")
                )
            }
            // Start the new pipeline once the previous pipeline and recording have shut down.
            scope.launch {
                // Waits for the old pipeline to stop and then for the recording to reset, before
                // starting the new one.
                existing?.awaitStopped()
                recordingHost?.awaitReset()
                // A newer call may have replaced the pipeline while this coroutine waited; only
                // the pipeline still held in liveSubtitleState gets started.
                if (liveSubtitleState.value === pipeline) {
                    pipeline.start()
                }
            }
            return
        }
        val playableUri = uriOverride ?: mediaItem.uri
        // A blank URI ends the call quietly and sets no failure status.
        if (playableUri.isNullOrBlank()) {
            return
        }
        val currentStatus = statusState.value
        // Regenerate only when the same audio track and account are asked for again after the last
        // run has finished, whether it completed or failed.
        val shouldForceRegeneration = previousFingerprint == audioTrack.fingerprint() &&
            previousAccountKey == requestAccountKey &&
            (currentStatus is SubtitleStatus.Completed || currentStatus is SubtitleStatus.Failed)
        externalMedia?.let {
            RayTelemetry.recordInfo(
                "External video subtitles started",
                ExternalMediaUtils.externalTrackAttributes(mediaItem, "file_started")
            )
        }
        // The job is stored so that the next call sees it while it is still active.
        jobState.value = scope.launch {
            context.startSubtitleGeneration(
                sourceUri = playableUri,
                apiClient = apiClient,
                identity = identity,
                target = target,
                forceRegenerate = shouldForceRegeneration,
                media = displayMedia,
                accountKey = requestAccountKey,
                audioTrack = audioTrack,
                mediaItem = mediaItem,
                status = statusState,
                selection = selectionState,
                audioTrackState = audioTrackState,
                cache = cache,
                session = session,
                subtitleState = subtitleState
            )
        }
    }

    suspend fun <T> loadChannelsWithTimeout(
        timeoutMillis: Long,
        block: suspend CoroutineScope.() -> T
    ): T {
        // Turns a timeout into an ordinary IOException so callers handle it like a network failure
        // instead of as a cancellation.
        return try {
            withTimeout(timeoutMillis) { block() }
        } catch (error: TimeoutCancellationException) {
            // Rethrows cancellation if the caller's own scope was cancelled, so only this block's
            // timeout becomes an IOException.
            coroutineContext.ensureActive()
            throw IOException(
                "Channels couldn’t be loaded in time. Check your connection and try again.",
                error
            )
        }
    }
}

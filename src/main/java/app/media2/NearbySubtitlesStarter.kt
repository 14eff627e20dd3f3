/*
 * Starts a subtitle job on a nearby worker once that worker is chosen. It takes the pending
 * request once, skips live channels and checks that a usable audio track is selected. It then
 * resets the shared Compose state to a queued job and launches SubtitleLoader3 in the given scope.
 * The class keeps no state of its own: every field is shared state or a collaborator, and most are
 * passed on to the loader. The launched Job is stored in activeSeekJob so that the next start can
 * cancel it.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * It implements (RayWorker) -> Unit, so an instance can be passed anywhere a worker-selection
 * lambda is expected.
 */
internal class NearbySubtitlesStarter(
    private val mediaItem: MediaItem,
    private val repository: RayApiClient,
    private val scope: CoroutineScope,
    private val pendingRequest: MutableState<Pair<String, *>?>,
    private val player: ExoPlayer?,
    private val audioTracks: SnapshotStateList<PlaybackTrack>,
    private val subtitleTracks: SnapshotStateList<PlaybackTrack>,
    private val audioTrackList: MutableState<List<PlaybackTrack>>,
    private val subtitleTrackList: MutableState<List<PlaybackTrack>>,
    private val selectedAudioIndex: MutableState<Int?>,
    private val selectedSubtitleIndex: MutableState<Int?>,
    private val playbackError: MutableState<String?>,
    private val playbackState: MutableState<Int>,
    private val subtitleOffset: MutableState<Long>,
    private val subtitleCues: MutableState<List<SubtitleCue>>,
    private val preferredAudioTrackKey: MutableState<String?>,
    private val subtitleSearchPickerVisible: MutableState<Boolean>,
    private val activeSubtitleSearch: MutableState<RayRemoteSubtitleSearch?>,
    private val subtitleSearchSelectionKey: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
    private val activeSeekJob: MutableState<Job?>,
    private val activeSubtitleJobId: MutableState<String?>,
    private val activeSubtitleDeviceAddress: MutableState<String?>,
    private val activeSubtitleVideoId: MutableState<String?>,
    private val activeSubtitleJob: MutableState<RayRemoteSubtitleJob?>,
    private val context: Context,
    private val jsonArrayValueLabel: JsonArrayValueLabel,
    private val remoteSubtitleDevicesState: MutableState<List<RayWorker>>,
    private val subtitleRefreshJob: MutableState<Job?>,
    private val networkRequestText: MutableState<String?>
) : (RayWorker) -> Unit {
    override fun invoke(worker: RayWorker) {
        // The request is cleared before any check runs, so a repeated call does nothing. A live
        // channel or a failed track check also drops the request instead of keeping it for a
        // retry.
        val request = pendingRequest.value ?: return
        pendingRequest.value = null
        // Live channels end here without setting any status message.
        if (mediaItem.liveChannel != null) {
            return
        }
        // The result of createPlayerState is used as the selected audio track and is null when
        // none is available yet.
        val selectedAudio = createPlayerState(
            player,
            mediaItem,
            audioTracks,
            subtitleTracks,
            audioTrackList,
            subtitleTrackList,
            selectedAudioIndex,
            selectedSubtitleIndex,
            playbackError,
            playbackState,
            subtitleOffset,
            subtitleCues,
            preferredAudioTrackKey,
            subtitleSearchPickerVisible,
            activeSubtitleSearch,
            subtitleSearchSelectionKey,
            statusMessage
        )
        // A non-null result is shown as the status and stops the start. This check runs before the
        // null check below, so formatTrackLabel may receive a null track.
        val unavailableReason = AppUtils.formatTrackLabel(mediaItem, selectedAudio)
        if (unavailableReason != null) {
            statusMessage.value = unavailableReason
            return
        }
        if (selectedAudio == null) {
            statusMessage.value = "Wait for the audio tracks to load, then choose an audio track and try again."
            return
        }
        // Stop the previously started nearby subtitle job before starting a new one.
        activeSeekJob.value?.cancel()
        // Each start gets a fresh random id. It is stored in the shared holder and is also passed
        // to the loader together with that holder.
        val jobId = UUID.randomUUID().toString()
        activeSubtitleJobId.value = jobId
        preferredAudioTrackKey.value = selectedAudio.key
        // The account key from the repository is stored as the device address for this job.
        val deviceAddress = repository.currentAccountKey()
        activeSubtitleDeviceAddress.value = deviceAddress
        // The first element of the pending pair serves as the video id, and the whole pair is
        // handed to the loader.
        val videoId = request.first
        activeSubtitleVideoId.value = videoId
        statusMessage.value = "Connecting to ${worker.name}…"
        subtitleSearchPickerVisible.value = false
        // This placeholder is queued at 0% with no cues, so the UI has a job to show before the
        // loader reports anything.
        val initialJob = RayRemoteSubtitleJob(
            jobId = jobId,
            status = ProgressStatus.Queued,
            provider = "nearby",
            progressPct = 0,
            cues = emptyList()
        )
        activeSubtitleJob.value = initialJob
        // The display model of the media item is copied with its track replaced by the chosen
        // audio track.
        val settings = AppUtils.toDisplayModel(mediaItem).copy(track = selectedAudio)
        val launcher = scope.launch(
            block = SubtitleLoader3(
                context,
                worker,
                mediaItem,
                settings,
                request,
                repository,
                jobId,
                selectedAudio,
                activeSubtitleJobId,
                statusMessage,
                activeSubtitleJob,
                playbackError,
                player,
                jsonArrayValueLabel,
                preferredAudioTrackKey,
                activeSubtitleDeviceAddress,
                activeSubtitleVideoId,
                remoteSubtitleDevicesState,
                subtitleRefreshJob,
                activeSubtitleSearch,
                networkRequestText,
                subtitleSearchPickerVisible,
                activeSeekJob
            )
        )
        // The handle is stored only after launch, and the cancel above uses it on the next
        // invocation.
        activeSeekJob.value = launcher
    }
}

package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The names NearbySubtitlesStarter (the player's other form of the Nearby action, with the
// cinema player's states) gives to what it reads and launches.

/** A track row of the player, as the phone player's track sheet lists them. */
typealias PlaybackTrack = PhonePlayerTrack

/** The player's remote subtitle search in progress; NearbySubtitlesStarter only hands its state on. */
class RayRemoteSubtitleSearch

/** The label source NearbySubtitlesStarter hands on to its job; nothing reads it. */
class JsonArrayValueLabel

/** The key an audio track is remembered under: its fingerprint, as NearbySubtitlesAction2 keeps it. */
val AudioTrackSelection.key: String get() = fingerprint()

/** The audio track [player] plays (NearbySubtitlesStarter's and SubtitleTrackSelectAction's selected audio); the other states are handed on as they are. */
@Suppress("UNUSED_PARAMETER")
internal fun createPlayerState(
    player: ExoPlayer?,
    mediaItem: MediaItem,
    audioTracks: List<*>,
    subtitleTracks: List<*>,
    audioTrackList: MutableState<*>,
    subtitleTrackList: MutableState<*>,
    selectedAudioIndex: MutableState<*>,
    selectedSubtitleIndex: MutableState<*>,
    playbackError: MutableState<*>,
    playbackState: MutableState<*>,
    subtitleOffset: MutableState<*>,
    subtitleCues: MutableState<*>,
    preferredAudioTrackKey: MutableState<*>,
    subtitleSearchPickerVisible: MutableState<*>,
    activeSubtitleSearch: MutableState<*>,
    subtitleSearchSelectionKey: MutableState<*>,
    statusMessage: MutableState<*>,
): AudioTrackSelection? = player?.let { SyncUtils.buildTrackInfo(it) }

/**
 * Why subtitles can't be made for [item] with [audio], or null: the first commit's rule for external
 * subtitles (IconRenderer's mediaItem.formatTrackLabel, built as unsupportedSubtitleReason).
 */
fun AppUtils.formatTrackLabel(item: MediaItem, audio: AudioTrackSelection?): String? =
    toDisplayModel(item).unsupportedSubtitleReason(audio)

/**
 * NearbySubtitlesStarter's job [jobId] on [worker]: the first commit's Nearby job
 * (SourceImportCoroutine kind 0) on the video [request] names, with the chosen audio. While it is
 * still the starter's job, its steps show in [statusMessage] and [activeSubtitleJob] (Processing),
 * the finished SRT's cues go to [activeSubtitleJob] (Complete) and a failure to [playbackError].
 */
@Suppress("UNUSED_PARAMETER")
internal class SubtitleLoader3(
    private val context: Context,
    private val worker: RayWorker,
    private val mediaItem: MediaItem,
    settings: RayWebExtractedSource,
    private val request: Pair<String, *>,
    private val repository: RayApiClient,
    private val jobId: String,
    private val selectedAudio: AudioTrackSelection,
    private val activeSubtitleJobId: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
    private val activeSubtitleJob: MutableState<RayRemoteSubtitleJob?>,
    private val playbackError: MutableState<String?>,
    player: ExoPlayer?,
    jsonArrayValueLabel: JsonArrayValueLabel,
    preferredAudioTrackKey: MutableState<String?>,
    activeSubtitleDeviceAddress: MutableState<String?>,
    activeSubtitleVideoId: MutableState<String?>,
    remoteSubtitleDevicesState: MutableState<List<RayWorker>>,
    subtitleRefreshJob: MutableState<Job?>,
    activeSubtitleSearch: MutableState<RayRemoteSubtitleSearch?>,
    networkRequestText: MutableState<String?>,
    subtitleSearchPickerVisible: MutableState<Boolean>,
    activeSeekJob: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val outcome = mutableStateOf<Any?>(null)
        val current = { activeSubtitleJobId.value == jobId }
        val steps = scope.launch {
            snapshotFlow { outcome.value }.collect { step ->
                if (step is Transcribing && current()) {
                    statusMessage.value = step.stage
                    activeSubtitleJob.value = RayRemoteSubtitleJob(jobId, ProgressStatus.Processing, "nearby", (step.fraction * 100).toInt(), emptyList())
                }
            }
        }
        try {
            SourceImportCoroutine(
                context, worker, ContentLanguageStore(context), request.first, mediaItem, repository, selectedAudio,
                outcome, mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
            )(scope)
        } finally {
            steps.cancel()
        }
        if (!current()) return
        when (val done = outcome.value) {
            is CompletedSubtitleJob -> {
                val cues = SrtParser.parseFile(done.srtFile).map { SubtitleCue(it.startMs.toDouble(), it.endMs.toDouble(), it.text) }
                activeSubtitleJob.value = RayRemoteSubtitleJob(jobId, ProgressStatus.Complete, "nearby", 100, cues)
                statusMessage.value = null
            }
            is Failed -> {
                activeSubtitleJob.value = RayRemoteSubtitleJob(jobId, ProgressStatus.Failed, "nearby", 0, emptyList())
                playbackError.value = done.message
            }
        }
    }
}

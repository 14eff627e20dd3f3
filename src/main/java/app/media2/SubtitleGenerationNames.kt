package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.coroutineScope

// Names SubtitleGenerationJob.kt calls that no other file of the first commit holds, written from
// its calls over the built cloud job (CloudSubtitleFetcher) and subtitle cache.

/** The video a player subtitle job is made for. */
typealias VideoEntry = MediaItem

/** A player subtitle job's state: its cloud job, status, provider, percent done and cues. */
typealias SubtitleJobResult = RayRemoteSubtitleJob

/** The coroutine context a transcription runs in, named after the identity it runs for. */
object TranscriptionContext {
    fun create(id: String): CoroutineContext = CoroutineName("ray-transcription:$id")
}

/**
 * The audio track [format] describes, as the subtitle jobs key it: the bytes of its fingerprint
 * (the fields SyncUtils.buildTrackInfo reads off a selected track).
 */
@Suppress("UNUSED_PARAMETER")
fun VideoSourceRequest.loadAudioBytes(format: Format, context: Context): ByteArray =
    AudioTrackSelection(
        trackId = format.id, bitrate = format.bitrate.takeIf { it > 0 },
        channelCount = format.channelCount.takeIf { it > 0 }, sampleRate = format.sampleRate.takeIf { it > 0 },
        language = format.language, label = format.label, mimeType = format.sampleMimeType, codecs = format.codecs,
    ).fingerprint().toByteArray(Charsets.US_ASCII)

/**
 * The audio of the video at this source's address, extracted into a WAV file for the cloud job
 * (NearbyAudioPreparer); [item] names the video (SubtitleGenerationJob gives its id).
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun VideoSourceRequest.prepareCloudAudio(item: String, context: Context): PreparedCloudAudio =
    NearbyAudioPreparer().prepare(url, context)

/**
 * Ray Cloud makes [targetLanguage]'s subtitles of the prepared [audio] (its track keyed by
 * [audioBytes]) for [identity]; [language] is the track's own language, when known. Each step of
 * the job is reported to [onProgress] with its status text.
 */
internal suspend fun generateSubtitles(
    audioBytes: ByteArray,
    audio: PreparedCloudAudio?,
    panelState: RequestIdentity,
    language: String?,
    onProgress: (String, SubtitleJobResult) -> Unit,
    targetLanguage: String,
    context: Context,
): CloudSubtitleResult {
    val prepared = requireNotNull(audio) { "Ray could not prepare the audio for this video." }
    val media = prepared.file.toURI().toString()
    val trackKey = MessageDigest.getInstance("SHA-256").digest(audioBytes).joinToString("") { "%02x".format(it) }
    return coroutineScope {
        CloudSubtitleFetcher(
            panelState, context, targetLanguage, language != targetLanguage, null,
            CloudMediaSource(media, CloudAudioTrack(trackKey)), media, prepared.mimeType, prepared.uploadFileName,
            { progress ->
                val jobId = progress.jobId.orEmpty()
                // The status texts and the percent (5% until known, kept within 1 to 99) as the
                // job poll shows them (SubtitleDownloader.pollProgress).
                val text = when (progress.stage.ordinal) {
                    2, 4 -> "Processing on Ray Cloud"
                    3 -> "Queued"
                    5 -> "Translating"
                    6 -> "Downloading"
                    else -> "Preparing subtitles"
                }
                onProgress(text, SubtitleJobResult(jobId, ProgressStatus.Processing, "cloud", ((progress.fraction ?: 0.05f) * 100).toInt().coerceIn(1, 99), emptyList()))
            },
            "cloud",
        ).run(this)
    }
}

/** The cues of a finished cloud job, under the name SubtitleGenerationJob reads them by. */
internal val CloudSubtitleResult.segments: List<SubtitleCue> get() = cues

/** Ends [request]'s steps in [info] with [status] and [message]; no story, none. */
fun setRequestStatus(info: SubtitleStatusInfo?, request: String, status: SubtitleStatus, message: String): SubtitleStatusInfo? =
    info?.setRequestStatus(request, status, message)

/** The message a failed player subtitle job shows: the failure's own, else what failed. */
fun errorMessage(error: Throwable, needsAudio: Boolean): String =
    error.message?.takeIf { it.isNotBlank() }
        ?: if (needsAudio) "Ray could not prepare the audio for this video." else "Ray Cloud could not create subtitles for this video."

/**
 * Shows a finished job's subtitles in the player: the job ([result]) becomes the current one, its
 * cues are shown from the start (no offset) from [sourceLabel], with no error, and the job joins
 * the history.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun applySubtitleResult(
    mediaItem: VideoEntry,
    syncResultState: MutableState<SubtitleJobResult?>,
    statusState: MutableState<String?>,
    subtitleCuesState: MutableState<*>,
    subtitleTrackState: MutableState<*>,
    subtitleSourceState: MutableState<*>,
    subtitleOffsetState: MutableState<*>,
    subtitleEnabledState: MutableState<*>,
    subtitleErrorState: MutableState<*>,
    subtitleHistoryState: MutableState<*>,
    result: SubtitleJobResult,
    sourceLabel: String,
) {
    syncResultState.value = result
    (subtitleCuesState as MutableState<Any?>).value = result.cues
    (subtitleTrackState as MutableState<Any?>).value = result.jobId
    (subtitleSourceState as MutableState<Any?>).value = sourceLabel
    (subtitleOffsetState as MutableState<Any?>).value = 0L
    (subtitleEnabledState as MutableState<Any?>).value = true
    (subtitleErrorState as MutableState<Any?>).value = null
    val history = subtitleHistoryState.value as? List<Any?> ?: emptyList()
    (subtitleHistoryState as MutableState<Any?>).value = history + result
}

/**
 * Shows a running cloud job's [progress] as the player's status text ([statusText]), in the words
 * of the job poll (SubtitleDownloader.pollProgress) (CloudSubtitleStatusSync). The request's
 * story, its key and language name are taken as the first commit passes them; no file says what
 * the status does with them.
 */
@Suppress("UNUSED_PARAMETER")
fun updateStatusText(story: MutableState<*>, statusText: MutableState<String?>, requestKey: String, progress: SubtitleProgress, languageName: String) {
    statusText.value = when (progress.stage.ordinal) {
        2, 4 -> "Processing on Ray Cloud"
        3 -> "Queued"
        5 -> "Translating"
        6 -> "Downloading"
        else -> "Preparing subtitles"
    }
}

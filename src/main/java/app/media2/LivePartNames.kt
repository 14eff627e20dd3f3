package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import io.garronor.ray.RaySoftwareAudioDecoder
import java.util.Locale
import kotlinx.coroutines.launch

/** A codec call that failed, as AudioDecoderException reports it (its audio.codec.stage). */
enum class CodecOperation(val stage: String) {
    InputDequeue("input_dequeue"),
    InputBuffer("input_buffer"),
    InputBounds("input_bounds"),
    QueueData("queue_data"),
    QueueEos("queue_eos"),
    OutputDequeue("output_dequeue"),
    OutputFormat("output_format"),
    OutputBuffer("output_buffer"),
    OutputRelease("output_release"),
}

/** A codec's MIME type as a report attribute: trimmed, lower case, at most 64 characters. */
internal fun String.toMimeAttribute(): String = trim().lowercase(Locale.ROOT).take(64).ifEmpty { "unknown" }

/** A codec's name as a report attribute: trimmed, at most 128 characters. */
internal fun String.toCodecNameAttribute(): String = trim().take(128).ifEmpty { "unknown" }

/** Decoded PCM as AudioChunkBuilder builds it: RayDecodedPcm. */
typealias RayDecodedChunk = RayDecodedPcm

/** One block of decoded audio and its presentation time (µs), as AudioChunkBuilder hands it out. */
data class AudioChunk(val pcm: RayDecodedPcm, val timestampUs: Long)

/** PlaylistSyncCoroutine2's playlist read: [recorder] fetches [url] and [parse] reads it. */
internal class SuspendTask(
    private val recorder: ChannelRecorder,
    private val url: String,
    private val label: String,
    private val parse: (Any?) -> Any?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = recorder.fetch(url, label) { parse(it) }
}

/** A source row as the sources list keys it (DispatchLambda kind 5): RayChannelSource. */
typealias SourceEntry = RayChannelSource

/** The app's background scope, in which DispatchLambda kind 23 runs deferred work. */
typealias BackgroundScope = app.AppScope

/** An entry that carries its own key (DispatchLambda kind 4 selects it). */
interface KeyedEntry {
    val key: Any?
}

/**
 * What DispatchLambda kind 7 keys: a language of a language list (LazyColumnBuilder kind 1 keys its
 * rows with it); its key is the catalog code the list's rows are selected by (TrackListItemContent).
 */
typealias PendingEdit = RayLanguage

fun RayLanguage.targetKey(): Any? = resolvedCatalogCode

/** A device found on the network, ranked by its kind and name (DispatchLambda kinds 11-13). */
interface DiscoveredDevice {
    val name: String
    val kind: Enum<*>
}

/** A decoder the audio decode may open: the software decoder [decoder] under [name], reported as [codecName]. */
class DecoderOption(val decoder: RaySoftwareAudioDecoder, val name: String, val codecName: String)

/** What the cloud offers for subtitle jobs (the settings' name for it), and its modes. */
typealias CloudSubtitleCapabilities = RayCloudSubtitleCapabilities
typealias ItemModel = SubtitleModeAvailability

/** Whether some available mode has [coverage] (the settings' name for hasCoverage). */
fun RayCloudSubtitleCapabilities.supports(coverage: String): Boolean = hasCoverage(coverage)

/** A cloud quality as the modes name it: moonlight (standard) or sunlight. */
fun ChannelRenderer.normalizeModel(model: String): String = when (model.lowercase(Locale.ROOT)) {
    "moonlight", "fast", "moonray", "standard" -> "moonlight"
    else -> "sunlight"
}

/** A language coverage as the modes name it: standard or extended. */
fun ChannelRenderer.normalizeCoverage(coverage: String): String = normalizeLanguageCoverage(coverage.lowercase(Locale.ROOT))

/** The text subtitle parsers SubtitleTrackHolder asks whether an embedded track's format can be read. */
val AudioDecoder.Companion.AUDIO_MEDIA_DECODER: SubtitleParser.Factory get() = DefaultSubtitleParserFactory()

/** The request NearbySubtitlesAction hands on: the audio track to send to the Nearby Ray PC. */
typealias AudioTrack2 = AudioTrackSelection?

/**
 * The Nearby subtitle request for what [player] plays: its selected audio track. The item, its
 * names and the states are those of the player's Nearby job, handed on as they are.
 */
@Suppress("UNUSED_PARAMETER")
fun ChannelRenderer.createNearbySubtitleRequest(
    player: ExoPlayer,
    mediaItem: RayCinemaMediaItem,
    itemId: String,
    label: String,
    token: String,
    configState: State<*>,
    statusState: MutableState<*>,
    progressState: MutableState<*>,
    messageState: MutableState<*>,
    jobState: MutableState<*>,
    errorState: MutableState<*>,
    accountState: State<*>,
): AudioTrack2 = SyncUtils.buildTrackInfo(player)

/** LiveSyncCoroutine's run of two audio reads: as its comment has it, the two run together. */
object TaskRunner {
    internal suspend fun runBoth(first: CatalogSyncTask, second: CatalogSyncTask) = kotlinx.coroutines.coroutineScope {
        launch { first.run() }
        launch { second.run() }
    }
}

/** Whether the writer's audio period is open (LiveSyncCoroutine then only moves its start). */
val AudioTimelineSync.enabled: Boolean get() = hasStarted

/**
 * The time (microseconds) of the first audio sample in the data source [open] gives, or null when
 * it has none: LiveSyncCoroutine's start when no track is given. The source is closed after.
 */
suspend fun AudioDecoder.Companion.runJob(open: () -> Any?): Long? = kotlinx.coroutines.runInterruptible(kotlinx.coroutines.Dispatchers.IO) {
    (open() as android.media.MediaDataSource).use { source ->
        val input = androidx.media3.extractor.DefaultExtractorInput(MediaDataSourceReader(source, kotlin.jvm.internal.Ref.LongRef(), 0), 0, androidx.media3.common.C.LENGTH_UNSET.toLong())
        val extractor = sniffExtractor(input)
        val packets = ExtractorOutputTrack(null, strictTimeline = false, allowUnsupported = true)
        extractor.init(packets)
        val position = androidx.media3.extractor.PositionHolder()
        while (packets.findDurationUs() == null && extractor.read(input, position) == androidx.media3.extractor.Extractor.RESULT_CONTINUE) Unit
        packets.findDurationUs()
    }
}

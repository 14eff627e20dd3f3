package app.media2

import android.media.MediaExtractor
import android.media.MediaFormat
import kotlinx.coroutines.CoroutineScope
import java.io.File

// Names AudioExtractRequest's five kinds call (part subtitles-1).

/** Kind 0's channel page query: the trimmed search text, the chosen filters and the languages. */
class PageScope(
    val query: String,
    val contentTypes: List<Any?>,
    val categories: List<Any?>,
    val sourceIds: List<String>,
    val cursor: String?,
    val status: String?,
    val languages: List<String>,
) {
    /** The compiled call's form, with the defaults mask (the chosen source ids come as a set's list). */
    constructor(
        query: String, contentTypes: List<Any?>, categories: List<Any?>, sourceIds: List<Any?>, cursor: String?,
        status: String?, languages: List<String>, @Suppress("UNUSED_PARAMETER") mask: Int,
    ) : this(query, contentTypes, categories, sourceIds.map { it.toString() }, cursor, status, languages)
}

/** The filter's status choice as kind 0 reads it (its enum's name). */
typealias EnrichmentStatus = Enum<*>

object ListUtils {
    /** The page query's status from the filter's enum name, in the lower case the queries use. */
    @JvmStatic
    fun fromStatusName(name: String): String = name.lowercase()
}

/**
 * The subtitle lookup kinds 1 and 2 guard on: a lookup running for the item and the last one's
 * result. The item keeps neither, so both are null and the guard rests on the other arguments.
 */
val MediaItem.activeTask: Any? get() = null
val MediaItem.lastResult: Any? get() = null

/** When the item was last changed: its date added (0 for an item never saved). */
val MediaItem.lastUpdated: Long get() = dateAdded

/** Kind 1: the saved subtitles of [item] that are exactly [adopting], for the account [session]. */
@Suppress("UNUSED_PARAMETER")
fun StudioQueueAction(
    cache: SubtitleCache, session: RayActivationSession, generationId: String, item: MediaItem,
    audioKey: String, adopting: File, completion: Any?, kind: Int,
): suspend CoroutineScope.() -> Any? = { cache.findSaved(SyncUtils.guestKey(session), generationId, item, audioKey, adopting) }

/** Kind 2: the saved subtitles of [item] for the account [session] and this audio key (AccountActionCoroutine.kt's findSavedSubtitles). */
@Suppress("UNUSED_PARAMETER")
fun AccountActionCoroutine(
    cache: SubtitleCache, session: RayActivationSession, generationId: String, item: MediaItem,
    audioKey: String, completion: Any?,
): suspend CoroutineScope.() -> Any? = { findSavedSubtitles(cache, session, generationId, item, audioKey) }

fun BillingUtils.isActive(session: RayActivationSession?): Boolean = isSignedIn(session)

/** MediaExtractor's sample flags as MediaCodec's buffer flags. */
fun BillingUtils.toBufferFlags(flags: Int): Int = flags.toCloudFlags()

/**
 * The audio track of [extractor] to copy: the one [selection] names (BillingUtils.selectAudioTrack),
 * else the first audio track.
 */
fun MediaUtils.selectAudioTrack(extractor: MediaExtractor, selection: AudioTrackSelection?): Int {
    val audio = (0 until extractor.trackCount).filter {
        extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
    }
    if (audio.isEmpty()) throw IllegalArgumentException("This video does not contain audio samples.")
    if (selection == null) return audio.first()
    val candidates = audio.mapIndexed { ordinal, index ->
        val format = extractor.getTrackFormat(index)
        fun int(key: String) = if (format.containsKey(key)) format.getInteger(key).takeIf { it > 0 } else null
        AudioTrackCandidate(
            index, if (format.containsKey("track-id")) format.getInteger("track-id").toString() else null, ordinal,
            format.getString(MediaFormat.KEY_MIME), format.getString(MediaFormat.KEY_LANGUAGE), null,
            int(MediaFormat.KEY_CHANNEL_COUNT), int(MediaFormat.KEY_SAMPLE_RATE),
        )
    }
    return BillingUtils.selectAudioTrack(candidates, selection)
}

/** Kind 4's names for the Studio runner: a stopped runner is released. */
val StudioQueueRunner.released: Boolean get() = stopped

fun StudioQueueRunner.Companion.ensureOpen(session: StudioQueueRunner) = session.ensureOwned()

fun StudioQueueRunner.setEntries(entries: List<QueueItem>, expectedExecutionId: Long?) = publishItems(entries, expectedExecutionId)

fun StudioQueueRunner.Companion.updateEntry(entries: List<QueueItem>, id: String, transform: (Any?) -> Any?): ArrayList<QueueItem> =
    updateItem(entries, id) { transform(it) as QueueItem }

/** The state a released runner publishes (the compiled call's defaults mask: every field default). */
@Suppress("UNUSED_PARAMETER")
fun QueueState(mask: Int): QueueState = QueueState()

/** Kind 2 of the row updates: the row takes [plan] as its own plan. */
class LanguageUpdate(val kind: Int, val plan: StudioTvPlan) : (Any?) -> Any? {
    override fun invoke(job: Any?): Any? = (job as QueueItem).copy(planFingerprint = plan.toCacheKey())
}

/** ChannelRefresh's decoded chunk. */
typealias PcmChunk = RayDecodedPcm

fun MediaUtils.adjustAudioTimestamp(timestampUs: Long, anchorUs: Long?): Long = app.media2.adjustAudioTimestamp(timestampUs, anchorUs)

/**
 * The press's start (kind 7, ChannelRefresh.refreshChunk's): a press at [pressPoint] (an Offset's
 * packed value) is told to [source] and kept in [holder] until its end.
 */
@Suppress("UNUSED_PARAMETER")
fun SuspendWorker(
    holder: androidx.compose.runtime.MutableState<Any?>, pressPoint: Long,
    source: androidx.compose.foundation.interaction.MutableInteractionSource, completion: Any?, kind: Int,
): suspend CoroutineScope.() -> Unit = {
    val press = androidx.compose.foundation.interaction.PressInteraction.Press(androidx.compose.ui.geometry.Offset(pressPoint))
    source.emit(press)
    holder.value = press
}

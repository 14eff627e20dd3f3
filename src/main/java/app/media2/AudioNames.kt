package app.media2

// Names under which callers know classes of the audio extraction.

/** The extractor output whose video sample times CueTimestampSink records. */
typealias PacketSource = ExtractorOutputTrack

/** An audio track offered to BillingUtils.selectAudioTrack. */
typealias AudioTrackCandidate = RayAudioTrackCandidate

/** A decoded buffer's start time, as AudioExtractor reads it. */
val PcmSlice.timeUs: Long get() = presentationTimeUs

/** The first frame of a decoded buffer that is kept. */
val PcmSlice.offsetFrames: Int get() = firstFrame

/** Time sums of the DASH audio ranges (DashSegmentRange's end). */
object TimeUtils {
    /** Adds two times in microseconds, staying at Long.MAX_VALUE / MIN_VALUE instead of wrapping. */
    @JvmStatic
    fun add(a: Long, b: Long): Long {
        val sum = a + b
        // Overflow only when both signs agree and the sum's sign differs.
        return if ((a xor sum) and (b xor sum) < 0) (if (a < 0) Long.MIN_VALUE else Long.MAX_VALUE) else sum
    }
}

/**
 * Reads one chunk of a remote video for ChunkedMediaDataSource: TransitionCoroutine kind 1, the
 * first commit's chunk read (at most 256 KiB from [start], asked for only while the resource is
 * unchanged, read by mediaReadRetry within 30 s), on the IO threads.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
suspend fun MediaSourceAdapter.readChunk(start: Long, length: Int): ByteArray =
    kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
        app.ui.TransitionCoroutine(this as app.RangeReader, start, app.RangeRequestContext(extractor, metadata), null, 1)
            as suspend kotlinx.coroutines.CoroutineScope.() -> Any?,
    ) as ByteArray

/** Time sums of an audio clip (ClipExportCoroutine): a first sample time moved by the clip's offset. */
object RayTimeUtil {
    /** [timeUs] plus [offsetUs] as AudioExtractor moves each buffer's time; null stays null. */
    fun clampDuration(timeUs: Long?, offsetUs: Long): Long? = timeUs?.let { addTimeUs(it, offsetUs) }
}

/** Adds two times in microseconds (AudioExtractor's buffer times); a sum past the range of Long fails as invalid audio. */
internal fun addTimeUs(timeUs: Long, offsetUs: Long): Long = try {
    Math.addExact(timeUs, offsetUs)
} catch (_: ArithmeticException) {
    throw java.io.IOException("The video audio timestamp is invalid.")
}

/** A file's audio read through a given AudioExtractor (ClipExportCoroutine). */
object AudioExtractorSupport {
    /** [file]'s audio track that [selector] picks, decoded by [audio]; the flags are ExtractorOutputTrack's. */
    suspend fun extractAudio(
        file: java.io.File,
        selector: ((List<androidx.media3.common.Format>) -> Int)?,
        strictTimeline: Boolean,
        timelineOnly: Boolean,
        audio: AudioExtractor,
    ) {
        val source = androidx.media3.datasource.FileDataSource()
        try {
            val input = androidx.media3.extractor.DefaultExtractorInput(source, 0, source.open(androidx.media3.datasource.DataSpec(android.net.Uri.fromFile(file))))
            val extractor = sniffExtractor(input)
            val packets = ExtractorOutputTrack(selector, strictTimeline, timelineOnly)
            extractor.init(packets)
            audio.extract(extractor, input, packets)
        } finally {
            source.close()
        }
    }
}

/**
 * pollJobStatus's compiled form, which its frame DispatchContinuation re-enters: it is
 * CloudSubtitleApi.awaitJob (job id, token, identity, stage, progress, poll interval).
 */
@Suppress("UNCHECKED_CAST")
fun AudioDecoder.pollJobStatus(jobId: String?, token: String?, identity: RequestIdentity?, stage: JobStage?, progress: Any?, pollMs: Long?, continuation: kotlin.coroutines.Continuation<Any?>): Any? =
    (CloudSubtitleApi::awaitJob as (String?, String?, RequestIdentity?, JobStage?, Any?, Long?, kotlin.coroutines.Continuation<Any?>) -> Any?)(
        jobId, token, identity, stage, progress, pollMs, continuation,
    )

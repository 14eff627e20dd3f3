package app.media2

import androidx.media3.common.Format
import java.io.File
import kotlinx.coroutines.CoroutineScope

// The names SnapshotWriter.kt (AudioDecoder.writeDashSegments' per-segment WAV write) uses that no
// file holds, written from its body and the built classes it hands them to.

// Reading: DashVisiblePeriod.kt's own class, under its file's name.
typealias DashVisiblePeriod = RayDashVisiblePeriod

// Reading: the window's clip start and end (us) and its clock, whose offset moves each sample time.
val RayDashVisiblePeriod.startTime: Long get() = clipStartUs
val RayDashVisiblePeriod.endTime: Long get() = clipEndUs
val RayDashVisiblePeriod.track: PlaybackClock get() = clock
val PlaybackClock.offset: Long get() = timestampOffsetUs

/** One media segment of a DASH audio period: its start and end time on the video's timeline (us) and where its bytes are. */
// Reading: the two values of a period's `segments` entry SnapshotWriter reads, and the address
// AudioDecoder.writeDashSegments fetches the segment from.
data class DashAudioSegment(val startTime: Long, val endTime: Long, val resource: RayDashResource? = null)

/** A period's time span (ms) and the indexes of its first and after-last segment. */
data class DashPeriodSpan(val startTime: Long, val endTime: Long, val startIndex: Int, val endIndex: Int)

// Reading: the period's index in the manifest, kept by its selection.
val DashAudioPeriod.index: Int get() = selection.period

// Reading: the period's start and end, and its segments counted from the selection's first index.
val DashAudioPeriod.bounds: DashPeriodSpan
    get() = DashPeriodSpan(startMs, startMs + durationMs, selection.startIndex, selection.startIndex + segments.size)

/**
 * What one segment's read reached: the end of the last audio written ([append] is AudioExtractor's
 * progress call: a slice's time, frames and sample rate), and the time it has to reach, the
 * segment's end or the window's, whichever comes first.
 */
// Reading: the six values SnapshotWriter hands it; the check after the read is SnapshotWriter's own.
class SegmentSnapshot(
    val segmentStart: Long,
    val segmentEnd: Long,
    val periodIndex: Int,
    val windowStart: Long,
    val windowEnd: Long,
    val continuing: Boolean,
) {
    val targetTime: Long = minOf(segmentEnd, windowEnd)

    var lastTime: Long? = null
        private set

    fun append(timeUs: Long, frames: Int, sampleRate: Int) {
        val end = timeUs + frames * 1_000_000L / sampleRate
        lastTime = maxOf(lastTime ?: end, end)
    }

    companion object {
        // Reading: a segment whose audio stops short does not cover the timeline (DashSegmentRange's failure).
        @JvmStatic
        fun fail(): Nothing {
            DashSegmentRange.failUncovered()
            throw IllegalStateException()
        }
    }
}

/**
 * Reads [file]'s audio between [startUs] and [endUs] into [sink] ([ClipExportCoroutine]'s eight
 * values), with the track [selection] names, each buffer's time moved by [offsetUs].
 */
// Reading: ClipExportCoroutine run on the caller's scope, the selection turned into its format picker.
class SegmentRead(
    private val startUs: Long?,
    private val endUs: Long?,
    private val file: File,
    private val selection: () -> AudioTrackSelection,
    private val offsetUs: Long,
    private val sink: WavAudioWriter,
    private val skipWrite: Boolean,
    private val progress: ((Long, Int, Int) -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val picker = { formats: List<Format> ->
            BillingUtils.selectAudioTrack(
                formats.mapIndexed { ordinal, format ->
                    AudioTrackCandidate(
                        ordinal, format.id, ordinal, format.sampleMimeType, format.language, format.label,
                        format.channelCount.takeIf { it > 0 }, format.sampleRate.takeIf { it > 0 },
                    )
                },
                selection(),
            )
        }
        ClipExportCoroutine(startUs, endUs, file, picker, offsetUs, sink, skipWrite, progress).AudioClipper_run(scope)
    }
}

package app.media2

import java.security.MessageDigest

/** Where LiveFlacEncoder cuts its buffer: the samples kept, the pause found, and why it cut. */
data class AudioCut(val samples: Int, val pauseMs: Int, val boundary: String)

/**
 * One FLAC piece of a channel's audio for live subtitles, with its place on the timeline (in ms),
 * why it began and ended, and how much of it is speech. The upload names some of these
 * differently; the second group of properties gives those names.
 */
class LiveAudioChunk(
    val segmentIndex: Int,
    val segmentSerial: Int,
    val startMs: Long,
    val endMs: Long,
    val sourceStartMs: Long,
    val sourceEndMs: Long,
    val previousBoundaryCause: String,
    val boundaryCause: String,
    val pauseMs: Int,
    val voiceRatio: Double,
    val discontinuity: Boolean,
    val flacBytes: ByteArray,
    val metadataTags: List<String>,
    val nextBoundaryCause: String,
) {
    val sequence: Int get() = segmentIndex
    val period: Int get() = segmentSerial
    val coreStartMs: Long get() = sourceStartMs
    val coreEndMs: Long get() = sourceEndMs
    val boundaryIn: String get() = previousBoundaryCause
    val boundaryOut: String get() = boundaryCause
    val pauseAfterMs: Int get() = pauseMs
    val speechRatio: Double get() = voiceRatio
    val discontinuityAtStart: Boolean get() = discontinuity
    val discontinuityKind: String get() = nextBoundaryCause
    val flac: ByteArray get() = flacBytes

    /** The SHA-256 of the FLAC bytes as lowercase hex, worked out once. */
    val hashLazy: Lazy<String> = lazy {
        MessageDigest.getInstance("SHA-256").digest(flacBytes).joinToString("") { "%02x".format(it) }
    }

    override fun toString(): String =
        "RayLiveAudioChunk(segmentIndex=$segmentIndex, startMs=$startMs, endMs=$endMs, boundaryCause=$boundaryCause, bytes=${flacBytes.size})"
}

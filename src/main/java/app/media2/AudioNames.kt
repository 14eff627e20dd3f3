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

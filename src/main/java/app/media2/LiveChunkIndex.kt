package app.media2

import java.io.IOException

/**
 * The live timeline kind (3) of the R8-merged app.subtitle.SubtitleTrackHolder, which
 * LiveAudioDataSource uses as its chunk index: the recorded segments from the requested sequence
 * on, placed on one byte and time line. Its constructor and appendSegments are copied from there
 * (appendSegments taking any List); that file, with the holder's other kinds, stays out.
 */
class SubtitleTrackHolder {

    @JvmField
    var bits = 0L

    /** The placed segments, in order. */
    @JvmField
    var payload: List<TimeSegment> = emptyList()

    @JvmField
    val type: Int

    // Live timeline: bits holds the expected first sequence number.
    constructor(bits: Long) {
        type = 3
        this.bits = bits
        payload = emptyList<TimeSegment>()
    }

    /**
     * Places fetched live segments on the persisted byte and time timeline,
     * rejecting gaps, empty segments, overflows and segments that changed since they were stored.
     */
    fun appendSegments(segments: List<Segment>) {
        if (segments.isEmpty()) {
            return
        }
        val first = segments.first()
        val timeline = payload as List<TimeSegment>
        val existing = timeline.firstOrNull { it.segment.sequence == first.sequence }
        val last = timeline.lastOrNull()
        var timeOffset: Long
        var byteOffset: Long
        // The start offsets come from one of three cases. A batch beginning at a stored sequence
        // restarts at that segment's stored start, a batch following the last stored segment
        // continues from its end, and an empty timeline starts at zero. The less-than-MAX check on
        // the last sequence keeps the plus-one from overflowing.
        if (existing != null) {
            byteOffset = existing.startByte
            timeOffset = existing.startTime
        } else if (last != null && last.segment.sequence < Long.MAX_VALUE && first.sequence == last.segment.sequence + 1L) {
            byteOffset = last.endByte
            timeOffset = last.endTime
        } else {
            // Any other start fails, including a gap after the stored timeline. An empty timeline
            // accepts only the sequence number held in bits.
            if (last != null || first.sequence != bits) {
                throw IOException("Live audio fell behind the channel buffer. Retry live subtitles.")
            }
            timeOffset = 0L
            byteOffset = 0L
        }
        // Stored segments are looked up by sequence, so a refetched segment must keep its stored
        // size and duration.
        val persisted = timeline.associateBy { it.segment.sequence }
        var expected = first.sequence
        // The timeline is replaced by the fetched batch alone, so stored segments before the first
        // fetched one are dropped. payload is assigned only after every segment passes, so a throw
        // leaves the previous timeline in place.
        payload = segments.mapIndexed { index, segment ->
            val sequence = segment.sequence
            val duration = segment.duration
            val size = segment.sizeBytes
            if (sequence != expected) {
                throw LiveSavedTimelineChangedException(SegmentError.SequenceGap, segment.sequence, expected, segment.sequence)
            }
            if (size <= 0L) {
                throw LiveSavedTimelineChangedException(SegmentError.EmptySegment, segment.sequence, null, size)
            }
            if (duration <= 0L) {
                throw LiveSavedTimelineChangedException(SegmentError.InvalidDuration, segment.sequence, null, duration)
            }
            // These checks run before adding, so endByte and endTime never wrap. For example, 100
            // bytes at offset 0 end at 100, which becomes the next start.
            if (byteOffset > Long.MAX_VALUE - size) {
                throw LiveSavedTimelineChangedException(SegmentError.ByteOffsetOverflow, segment.sequence, null, size)
            }
            if (timeOffset > Long.MAX_VALUE - duration) {
                throw LiveSavedTimelineChangedException(SegmentError.TimeOffsetOverflow, segment.sequence, null, duration)
            }
            val stored = persisted[sequence]
            if (stored != null) {
                val storedDuration = stored.segment.duration
                val storedSize = stored.segment.sizeBytes
                if (storedSize != size) {
                    throw LiveSavedTimelineChangedException(SegmentError.PersistedSizeChanged, segment.sequence, storedSize, size)
                }
                if (storedDuration != duration) {
                    throw LiveSavedTimelineChangedException(SegmentError.PersistedDurationChanged, segment.sequence, storedDuration, duration)
                }
            }
            val endByte = byteOffset + size
            val endTime = timeOffset + duration
            val entry = TimeSegment(segment, byteOffset, endByte, timeOffset, endTime)
            // expected advances only while more segments follow, so a final segment at
            // Long.MAX_VALUE is accepted.
            if (index < segments.lastIndex) {
                if (expected == Long.MAX_VALUE) {
                    throw LiveSavedTimelineChangedException(SegmentError.SequenceGap, segment.sequence, null, segment.sequence)
                }
                expected += 1L
            }
            byteOffset = endByte
            timeOffset = endTime
            entry
        }
    }
}

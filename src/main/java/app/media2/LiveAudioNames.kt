package app.media2

/** Why a recorded segment can't be placed on the live audio timeline (the reason goes to the diagnostics). */
enum class SegmentError(@JvmField val reason: String) {
    SequenceGap("sequence_gap"),
    EmptySegment("empty_segment"),
    InvalidDuration("invalid_duration"),
    ByteOffsetOverflow("byte_offset_overflow"),
    TimeOffsetOverflow("time_offset_overflow"),
    PersistedSizeChanged("persisted_size_changed"),
    PersistedDurationChanged("persisted_duration_changed"),
}

/** A recorded segment as LiveAudioDataSource serves it. */
internal typealias CachedSegment = StoredSegment

/** Segment and TimeSegment under the names the live chunk index reads. */
val Segment.duration: Long get() = durationUs
val Segment.sizeBytes: Long get() = length
val TimeSegment.startByte: Long get() = start
val TimeSegment.endByte: Long get() = end
val TimeSegment.startTime: Long get() = timeStartUs
val TimeSegment.endTime: Long get() = timeEndUs

/** The recorder's names as LiveAudioDataSource reads them: its lock, its segments, and whether it was released. */
internal val ChannelRecorder.segmentLock: Any get() = lock
internal val ChannelRecorder.liveSegments: List<StoredSegment> get() = segments
internal val ChannelRecorder.stopped: Boolean get() = released

/** A placed segment of the live chunk index, as PcmSampleFeedCoroutine reads it. */
typealias ChunkEntry = TimeSegment

/** A recorded segment's id: its sequence. */
val Segment.id: Long get() = sequence

/** Microseconds of provider gaps filled with silence, taken off the played position. */
var TimestampTracker.pendingFrames: Long
    get() = extraFrames
    set(value) { extraFrames = value }

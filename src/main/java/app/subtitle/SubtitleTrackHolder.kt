/*
 * Implements one holder class whose role is chosen by the `type` value and by what `bits` and
 * `payload` hold. The roles are a live segment timeline, a chained 64-bit bit set, an extractor
 * output that forwards or records seek maps and tracks, a pointer-slop accumulator, a DASH segment
 * index over a `ChunkIndex`, and a collector of embedded text tracks. Each role reads `payload`
 * through its own cast, so a method used on a holder built for another role fails with
 * `ClassCastException`. For type 2, `track()` fills the output map and `seekMap()` stores the
 * duration. `selectSubtitleFormat` reads that map, so it only finds outputs registered before it
 * runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.subtitle

import app.media2.AudioDecoder
import app.media2.EmbeddedSubtitleOutput
import app.media2.ErrorWithDetails
import app.media2.LiveSavedTimelineChangedException
import app.media2.Segment
import app.media2.SegmentError
import app.media2.TimeSegment
import app.media2.AUDIO_MEDIA_DECODER
import app.media2.duration
import app.media2.endByte
import app.media2.endTime
import app.media2.sizeBytes
import app.media2.startByte
import app.media2.startTime
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.media3.common.util.Util
import androidx.media3.extractor.ForwardingSeekMap
import androidx.media3.extractor.SeekPoint
import androidx.media3.exoplayer.dash.DashSegmentIndex
import androidx.media3.exoplayer.dash.manifest.RangedUri
import androidx.compose.foundation.gestures.Orientation
import androidx.media3.common.Format
import androidx.media3.extractor.ChunkIndex
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.datasource.DataSource
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Used both to keep candidate outputs whose samples are cues and to detect a source format that is
 * itself in cue form.
 */
private const val MIME_TYPE_MEDIA3_CUES = "application/x-media3-cues"

/**
 * One mutable pair of `bits` and `payload` serves every role; nothing here guards against
 * concurrent use or mixing roles on one instance.
 */
class SubtitleTrackHolder : DashSegmentIndex, ExtractorOutput, Releasable {

    /**
     * Meaning depends on role: the expected first live sequence, one 64-bit word of the bit set, a
     * recorded duration, a byte offset added to seek points, a time shift for the chunk index, or
     * a packed accumulated pointer offset.
     */
    @JvmField
    var bits = 0L

    /**
     * Holds the role's object: the live timeline list, the next bit-set word, a wrapped
     * `ExtractorOutput`, an `Orientation`, a `ChunkIndex`, a `DataSource`, a sink, or the map of
     * embedded outputs.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Fixed at construction; `seekMap`, `track`, `endTracks` and `toString` branch on it.
     */
    @JvmField
    val type: Int

    constructor(bits: Long, payload: Any?, type: Int) {
        this.type = type
        this.bits = bits
        this.payload = payload
    }

    /**
     * Wraps a data source with type 6 and a preset `bits` value; no method in this class branches
     * on type 6.
     */
    constructor(source: DataSource) : this(262144L, source, 6)

    // Live timeline: bits holds the expected first sequence number.
    constructor(bits: Long) {
        type = 3
        this.bits = bits
        // An empty timeline means the first batch passed to `appendSegments` must start exactly at
        // the sequence stored in `bits`.
        payload = emptyList<TimeSegment>()
    }

    constructor(type: Int) {
        this.type = type
        when (type) {
            // Type 7 is the bit-set word, starting with all bits clear and no next word.
            7 -> bits = 0L
            else -> {
                // Every other type gets an empty, insertion-ordered map of embedded subtitle
                // outputs keyed by track id.
                payload = LinkedHashMap<Int, EmbeddedSubtitleOutput>()
                // unset duration
                bits = -9223372036854775807L
            }
        }
    }

    constructor(payload: Any?, bits: Long, type: Int) {
        this.type = type
        this.payload = payload
        this.bits = bits
    }

    private fun doNothing() {}

    /**
     * Places fetched live segments on the persisted byte and time timeline,
     * rejecting gaps, empty segments, overflows and segments that changed since they were stored.
     */
    fun appendSegments(segments: ArrayList<Segment>) {
        // An empty batch leaves the stored timeline untouched.
        if (segments.isEmpty()) {
            return
        }
        val first = segments.first()
        val timeline = payload as List<TimeSegment>
        // If the batch restarts at a stored sequence, offsets are re-anchored at that entry so
        // overlapping segments are re-checked instead of appended twice.
        val existing = timeline.firstOrNull { it.segment.sequence == first.sequence }
        val last = timeline.lastOrNull()
        var timeOffset: Long
        var byteOffset: Long
        if (existing != null) {
            byteOffset = existing.startByte
            timeOffset = existing.startTime
        } else if (last != null && last.segment.sequence < Long.MAX_VALUE && first.sequence == last.segment.sequence + 1L) {
            byteOffset = last.endByte
            timeOffset = last.endTime
        } else {
            // Only a fresh, empty timeline whose batch starts at the expected sequence in `bits`
            // may begin at offset zero; any other discontinuity is treated as having fallen
            // behind.
            if (last != null || first.sequence != bits) {
                throw IOException("Live audio fell behind the channel buffer. Retry live subtitles.")
            }
            timeOffset = 0L
            byteOffset = 0L
        }
        // Earlier entries are indexed by sequence so re-sent segments can be compared with what
        // was stored.
        val persisted = timeline.associateBy { it.segment.sequence }
        var expected = first.sequence
        // `payload` is replaced by this batch's entries only, so stored entries not covered by the
        // batch are no longer kept. A throw part way leaves the old timeline in place.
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
            // Overflow checks run before the additions below so the end offsets never wrap.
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
            // For example, byte offset 1000 with size 200 and time offset 4000 with duration 2000
            // gives an entry spanning bytes 1000 to 1200 and times 4000 to 6000.
            val endByte = byteOffset + size
            val endTime = timeOffset + duration
            val entry = TimeSegment(segment, byteOffset, endByte, timeOffset, endTime)
            // `expected` is only advanced when another segment follows, so a final segment at
            // `Long.MAX_VALUE` is accepted while any later one would overflow.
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

    // Bit set over 64-bit words; bits past 63 live in the chained holder in payload.
    fun setBit(i: Int) {
        when {
            // Writing past the first word allocates next words on demand, one per 64 bits.
            i >= 64 -> {
                ensureChild()
                (payload as SubtitleTrackHolder).setBit(i - 64)
            }

            else -> bits = bits or (1L shl i)
        }
    }

    fun clearBit(i: Int) {
        when {
            // Never allocates: if no next word exists, the bit is already clear.
            i >= 64 -> (payload as SubtitleTrackHolder?)?.clearBit(i - 64)

            else -> bits = bits and (1L shl i).inv()
        }
    }

    fun insertBit(i: Int, z: Boolean) {
        if (i >= 64) {
            ensureChild()
            (payload as SubtitleTrackHolder).insertBit(i - 64, z)
            return
        }
        // the top bit moves on into the next word
        val addLast = bits and Long.MIN_VALUE != 0L
        // Bits below `i` stay and bits from `i` up move one place left. For example, with `bits`
        // 0b1011 and `i` 2, the mask is 0b11 and the result is 0b10111 before bit 2 is written.
        val m = (1L shl i) - 1L
        bits = ((bits and m.inv()) shl 1) or (bits and m)
        when (z) {
            true -> setBit(i)
            else -> clearBit(i)
        }
        // The chain grows only when a set bit is pushed out of bit 63 or a next word already
        // exists to shift.
        if (!addLast && payload as SubtitleTrackHolder? == null) {
            return
        }
        ensureChild()
        (payload as SubtitleTrackHolder).insertBit(0, addLast)
    }

    /**
     * Returns the removed bit's old value and shifts every higher bit, across the chain, down by
     * one.
     */
    fun removeBit(i: Int): Boolean {
        if (i >= 64) {
            ensureChild()
            return (payload as SubtitleTrackHolder).removeBit(i - 64)
        }
        val mask = 1L shl i
        val z = bits and mask != 0L
        bits = bits and mask.inv()
        val m = mask - 1L
        // The high part has bit `i` cleared and bits below `i` zeroed, so its bit 0 is zero and
        // rotating it right fills bit 63 with zero. For example, removing bit 1 from 0b1101 gives
        // 0b110.
        bits = (bits and m) or java.lang.Long.rotateRight(m.inv() and bits, 1)
        (payload as SubtitleTrackHolder?)?.let {
            // pull the first bit of the next word into the top bit
            if (it.getBit(0)) {
                setBit(63)
            }
            (payload as SubtitleTrackHolder).removeBit(0)
        }
        return z
    }

    fun getBit(i: Int): Boolean = when {
        // Reading past the first word also allocates a next word, so a read can lengthen the
        // chain.
        i >= 64 -> ensureChild().let { (payload as SubtitleTrackHolder).getBit(i - 64) }

        else -> bits and (1L shl i) != 0L
    }

    /**
     * Clears bits along the whole chain but keeps the allocated next words.
     */
    fun clearAll() {
        bits = 0
        payload.let { (it as SubtitleTrackHolder?)?.clearAll() }
    }

    /**
     * Counts set bits at positions below `i` across the chain. For example, with bits 0, 2 and 5
     * set and `i` 3, the mask 0b111 leaves a count of 2.
     */
    fun countSetBitsBefore(i: Int): Int {
        val a = payload.let { it as SubtitleTrackHolder? }
        return when {
            a == null -> when {
                i >= 64 -> bits.countOneBits()

                else -> (bits and (1L shl i) - 1L).countOneBits()
            }

            else -> when {
                i < 64 -> (bits and (1L shl i) - 1L).countOneBits()
                else -> a.countSetBitsBefore(i - 64) + bits.countOneBits()
            }
        }
    }

    fun ensureChild() {
        when (payload as SubtitleTrackHolder?) {
            // Next words are always type 7, so `toString` and the bit operations treat them as
            // bit-set words.
            null -> payload = SubtitleTrackHolder(7)
            else -> {}
        }
    }

    override fun seekMap(seekMap: SeekMap) {
        when (type) {
            // Type 2 only records the duration in `bits` and does not forward the map.
            2 -> bits = seekMap.durationUs
            // The seek points are moved by the start offset held in bits.
            else -> (payload as ExtractorOutput).seekMap(object : ForwardingSeekMap(seekMap) {
                // Only seek points are shifted; times are unchanged. For example, with `bits` 500,
                // a point at position 100 becomes 600.
                override fun getSeekPoints(timeUs: Long): SeekMap.SeekPoints {
                    val points = seekMap.getSeekPoints(timeUs)
                    return SeekMap.SeekPoints(
                        SeekPoint(points.first.timeUs, points.first.position + bits),
                        SeekPoint(points.second.timeUs, points.second.position + bits),
                    )
                }
            })
        }
    }

    /**
     * Adds a pointer move to the running total offset. Once the total passes the slop,
     * returns it reduced by the slop, otherwise an unspecified offset.
     */
    fun seekToTarget(
        extractorOutput: PointerInputChange,
        timeUs: Float,
    ): Long {
        // The move since the previous event is added to the running offset stored packed in
        // `bits`, with x in the high 32 bits and y in the low 32 bits.
        val change = extractorOutput.position - extractorOutput.previousPosition
        val total = (Offset(bits) + change).packedValue
        bits = total
        val orientation = payload as Orientation?
        if ((if (orientation == null) Offset(total).getDistance() else Math.abs(mainAxis(total))) >= timeUs) {
            if (orientation == null) {
                val current = Offset(bits)
                // Moves the offset back along its own direction by the slop. For example, total
                // (6, 8) has distance 10, so with slop 5 it returns (3, 4).
                val slopOffset = current / current.getDistance() * timeUs
                return (current - slopOffset).packedValue
            }
            // Reduces only the main axis toward zero by the slop and keeps the cross axis. For
            // example, horizontal total (10, 3) with slop 8 returns (2, 3).
            val mainAxisChange = mainAxis(bits) - Math.signum(mainAxis(bits)) * timeUs
            val current = bits
            val horizontal = Orientation.Horizontal
            val crossAxis = java.lang.Float.intBitsToFloat(
                (if (orientation == horizontal) current and 0xffffffffL else current shr 32).toInt(),
            )
            if (orientation == horizontal) {
                return (java.lang.Float.floatToRawIntBits(mainAxisChange).toLong() shl 32) or
                    (java.lang.Float.floatToRawIntBits(crossAxis).toLong() and 0xffffffffL)
            }
            return (java.lang.Float.floatToRawIntBits(crossAxis).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(mainAxisChange).toLong() and 0xffffffffL)
        }
        // unspecified offset
        return 9205357640488583168L
    }

    /**
     * Horizontal reads x from the high 32 bits of the packed offset; any other orientation,
     * including null, reads y from the low 32 bits.
     */
    fun mainAxis(offset: Long): Float = java.lang.Float.intBitsToFloat(
        (if ((payload as Orientation?) == Orientation.Horizontal) offset shr 32 else offset and 0xffffffffL).toInt(),
    )

    /**
     * Chunk times are shifted back by `bits`. For example, times [1000, 3000, 5000] with `bits`
     * 1000 give 2000 for segment 1.
     */
    override fun getTimeUs(segmentNum: Long): Long =
        (payload as ChunkIndex).timesUs[segmentNum.toInt()] - bits

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long =
        (payload as ChunkIndex).durationsUs[segmentNum.toInt()]

    /**
     * Every chunk in the index counts as available at any time, and the segment count matches the
     * index length.
     */
    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 0L

    /**
     * Returns the same unset value used by the map-holding constructor, meaning no next
     * availability time is given.
     */
    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long =
        -9223372036854775807L

    override fun getSegmentUrl(segmentNum: Long): RangedUri {
        val i = segmentNum.toInt()
        val index = payload as ChunkIndex
        // The range comes straight from the chunk's byte offset and size, with no base URI.
        return RangedUri(null, index.offsets[i], index.sizes[i].toLong())
    }

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long {
        val index = payload as ChunkIndex
        val shiftedTimeUs = timeUs + bits
        // Adds the shift back before a floor search that stays in bounds. For example, 2500 with
        // `bits` 1000 searches 3500 in [1000, 3000, 5000] and gets 1, while times before the first
        // chunk give 0.
        return Util.binarySearchFloor(index.timesUs, shiftedTimeUs, true, true).toLong()
    }

    override fun isExplicit(): Boolean = true

    override fun getFirstSegmentNum(): Long = 0L

    override fun getSegmentCount(periodDurationUs: Long): Long =
        (payload as ChunkIndex).length.toLong()

    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long =
        (payload as ChunkIndex).length.toLong()

    @Throws(ErrorWithDetails::class)
    override fun track(id: Int, type: Int): TrackOutput = when (this.type) {
        2 -> when (type) {
            // text track
            3 -> (payload as LinkedHashMap<Int, EmbeddedSubtitleOutput>).let { map ->
                map.getOrPut(id) {
                    // The limit applies only to new ids; a repeated id returns its existing output
                    // without being counted again.
                    if (map.size >= 32) {
                        throw IOException("The video has too many embedded subtitle tracks.")
                    }
                    EmbeddedSubtitleOutput()
                }
            }
            else -> DiscardingTrackOutput()
        }

        else -> (payload as ExtractorOutput).track(id, type)
    }

    override fun endTracks() {
        when (type) {
            // Type 2 has nothing to finish, since it keeps its own outputs.
            2 -> {}
            else -> (payload as ExtractorOutput).endTracks()
        }
    }

    override fun onError(error: Exception) {
        // On any error, the value in `bits` is published to the atomic long held by the sink in
        // `payload`; the exception itself is not stored.
        val sink = payload as Sink
        val value = bits
        (sink.payload as AtomicLong).set(value)
    }

    override fun toString(): String = when (type) {
        // Later words are printed first, so the highest bits appear leftmost with `xx` between
        // words. `toBinaryString` drops leading zeros, so word widths vary.
        7 -> when (val next = payload as SubtitleTrackHolder?) {
            null -> java.lang.Long.toBinaryString(bits)
            else -> next.toString() + "xx" + java.lang.Long.toBinaryString(bits)
        }
        else -> super.toString()
    }

    fun selectSubtitleFormat(sourceFormat: Format): EmbeddedSubtitleOutput {
        // `format` is non-null for every candidate because the filter compares its MIME type with
        // a non-null constant, so `requireNotNull` below cannot fail.
        val candidates = payload.let { output ->
            (output as LinkedHashMap<Int, EmbeddedSubtitleOutput>).values.filter {
                it.format?.sampleMimeType == MIME_TYPE_MEDIA3_CUES
            }
        }
        val targetFormatId = sourceFormat.id
        val idMatches = if (targetFormatId == null) {
            emptyList()
        } else {
            candidates.filter { it.format?.id == targetFormatId }
        }
        // A unique id match wins at once; no match or several matches fall through to matching by
        // metadata.
        if (idMatches.size == 1) {
            return idMatches.single()
        }

        val decoderFactory = AudioDecoder.AUDIO_MEDIA_DECODER
        // Finds a format the audio decoder reports it can handle. It is either the source itself,
        // or a cue-form source rebuilt with its `application/` codecs string as the sample MIME
        // type.
        val directDecoderFormat = when {
            decoderFactory.supportsFormat(sourceFormat) -> sourceFormat
            sourceFormat.sampleMimeType == MIME_TYPE_MEDIA3_CUES -> {
                val codecMime = sourceFormat.codecs
                    ?.takeIf { it.startsWith("application/") }
                val decodableCodecMime = codecMime
                    ?.let { sourceFormat.buildUpon().setSampleMimeType(it).build() }
                decodableCodecMime?.takeIf(decoderFactory::supportsFormat)
            }
            else -> null
        }
        val decoderSampleMimeType = directDecoderFormat?.sampleMimeType
        // A candidate matches when its codecs equal the decoder's MIME type, its language matches
        // ignoring case, and its label is equal. When no decoder format was found, only candidates
        // with null codecs can match.
        val decoderMetadataMatches = candidates.filter { output ->
            val format = requireNotNull(output.format)
            format.codecs == decoderSampleMimeType &&
                format.language.equals(sourceFormat.language, ignoreCase = true) &&
                format.label == sourceFormat.label
        }

        // Exactly one match is required; zero or several matches throw, with the message telling
        // an empty candidate list apart from an ambiguous one.
        return when (decoderMetadataMatches.size) {
            1 -> decoderMetadataMatches.single()
            else -> throw IOException(
                when {
                    candidates.isEmpty() -> "The video has no extractable text subtitle track."
                    else -> "Select a distinct embedded subtitle track before translating it."
                }
            )
        }
    }
}

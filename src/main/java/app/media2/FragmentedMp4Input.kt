/*
 * Wraps an ExtractorInput over fragmented MP4 so that every read or skip first calls
 * readBoxHeader. Once the current box is used up, readBoxHeader peeks and checks the next header.
 * It parses moov and moof boxes without consuming them and records the box bounds in the shared
 * PlaybackCursor. Reads are clamped by getAvailableLength to the box end, or inside an mdat
 * payload to the current sample or NAL unit. Skips are clamped only to the box end. After each
 * call the cursor's startUs takes the new position, and the cursor carries all state between calls
 * and instances.
 */
package app.media2

import app.media2.AppUtils.parseMoovAtoms
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ForwardingExtractorInput
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Keeps reads inside the current box and, inside an mdat payload, inside the current sample or NAL
 * unit. quota.startUs is the expected position, quota.expectedStartUs the payload start and
 * quota.positionUs the box end.
 */
internal class DashSegmentInput(
    val source: ExtractorInput,
    val signature: (Map<Int, Int>) -> Any?,
    val quota: PlaybackCursor,
) : ForwardingExtractorInput(source) {
    init {
        // A new wrapper may only start where the cursor says earlier reads stopped, so the cursor
        // must be handed on between instances.
        if (source.position != quota.startUs) throwInvalidMetadata()
    }

    override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean {
        require(length >= 0)
        if (length == 0) return true
        if (!readBoxHeader()) {
            if (allowEndOfInput) return false
            throw EOFException()
        }
        // Skips are limited to the box end, not the sample, so they may cross sample boundaries.
        if (length > quota.positionUs - source.position) throwInvalidMetadata()
        return try {
            source.skipFully(length, allowEndOfInput)
        } finally {
            // Updated even when the call throws, so the position check in readBoxHeader stays in
            // step with the source.
            quota.startUs = source.position
        }
    }

    override fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        require(length >= 0)
        if (length == 0) return true
        if (!readBoxHeader()) {
            if (allowEndOfInput) return false
            throw EOFException()
        }
        if (length > getAvailableLength() - source.position) throwInvalidMetadata()
        return try {
            source.readFully(target, offset, length, allowEndOfInput)
        } finally {
            quota.startUs = source.position
        }
    }

    override fun read(target: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (!readBoxHeader()) return -1
        return try {
            // The limit returned always lies above the position, so at least one byte is
            // requested, and clamping to length keeps toInt exact.
            source.read(target, offset, minOf(length.toLong(), getAvailableLength() - source.position).toInt())
        } finally {
            quota.startUs = source.position
        }
    }

    override fun skip(length: Int): Int {
        if (length == 0) return 0
        if (!readBoxHeader()) return -1
        return try {
            source.skip(minOf(length.toLong(), quota.positionUs - source.position).toInt())
        } finally {
            quota.startUs = source.position
        }
    }

    /**
     * These overloads fail with EOFException at end of input and turn the Boolean into Unit.
     */
    override fun readFully(target: ByteArray, offset: Int, length: Int) = readFully(target, offset, length, false).let { }
    override fun skipFully(length: Int) = skipFully(length, false).let { }

    fun advanceSampleIndex() {
        while (quota.intervalIndex < quota.queue.size) {
            checkInterrupted()
            val sample = quota.queue[quota.intervalIndex]
            if (sample.offset + sample.size.toLong() > source.position) return
            // A non-empty sample passed outside the current mdat payload halts the index, which
            // makes the later end-of-input and moov/moof checks fail; empty samples are always
            // passed over.
            if (sample.size > 0 && (quota.title != "mdat" || sample.offset < quota.expectedStartUs || sample.offset + sample.size.toLong() > quota.positionUs)) return
            quota.intervalIndex++
        }
    }

    /** Returns the end position reads may reach inside the current sample or length-prefixed NAL unit. */
    fun getAvailableLength(): Long {
        // Outside an mdat payload, header bytes included, only the box end bounds reads; tracks
        // without a NAL format stop at the sample end.
        if (quota.title != "mdat" || source.position < quota.expectedStartUs) return quota.positionUs
        advanceSampleIndex()
        val sample = quota.queue.getOrNull(quota.intervalIndex) ?: return quota.positionUs
        if (source.position < sample.offset) return minOf(quota.positionUs, sample.offset)
        val end = sample.offset + sample.size
        if (end > quota.positionUs || sample.offset < quota.expectedStartUs) throwInvalidMetadata()
        val format = quota.inventory.nalFormats[sample.trackId] ?: return end
        val nalBytes = format.lengthFieldBytes
        val minNalSize = format.headerBytes
        // lastUpdateMs holds the current NAL unit's start and passDurationUs its end; entering a
        // new sample resets both to its offset so a prefix is read there.
        if (quota.selectedIndex != quota.intervalIndex) {
            quota.selectedIndex = quota.intervalIndex
            quota.lastUpdateMs = sample.offset
            quota.passDurationUs = sample.offset
        }
        // Reaching the end of one NAL unit marks the start of the next and triggers the prefix
        // read below.
        if (source.position == quota.passDurationUs) quota.lastUpdateMs = source.position
        if (source.position == quota.lastUpdateMs) {
            if (nalBytes !in 1..4 || minNalSize !in 1..2) throwInvalidMetadata()
            if (end - source.position < nalBytes) throwInvalidMetadata()
            val peeked = source.peekPosition - source.position
            val nalPrefix = ByteArray(nalBytes)
            try {
                source.resetPeekPosition()
                // The prefix is peeked, not consumed, so the limit covers prefix and body: a
                // 4-byte prefix 00 00 00 05 at position 1000 gives an end of 1000+4+5 = 1009.
                source.peekFully(nalPrefix, 0, nalBytes)
                // Big-endian NAL length prefix
                var nalLength = 0L
                for (byte in nalPrefix) nalLength = (nalLength shl 8) or (byte.toLong() and 0xffL)
                if (nalLength < minNalSize || nalLength > end - source.position - nalBytes) throwInvalidMetadata()
                quota.passDurationUs = source.position + nalBytes + nalLength
            } finally {
                source.resetPeekPosition()
                // Restores the caller's earlier peek distance so this lookahead leaves it
                // unchanged.
                if (peeked > 0) {
                    if (peeked > Int.MAX_VALUE) throwInvalidMetadata()
                    source.advancePeekPosition(peeked.toInt())
                }
            }
        }
        if (source.position >= quota.passDurationUs) throwInvalidMetadata()
        return quota.passDurationUs
    }

    /** Once the current box is used up, peeks and validates the next box header; returns false at end of input. */
    fun readBoxHeader(): Boolean {
        checkInterrupted()
        if (source.position != quota.startUs || source.position > quota.positionUs) throwInvalidMetadata()
        if (source.position < quota.positionUs) return true
        // Runs before title and bounds are overwritten, so samples in the finished mdat still
        // count as consumed.
        advanceSampleIndex()
        val peeked = source.peekPosition - source.position
        val header = ByteArray(16)
        try {
            source.resetPeekPosition()
            if (!source.peekFully(header, 0, 8, true)) {
                advanceSampleIndex()
                // End of input is accepted only at a box boundary with every queued sample
                // consumed.
                if (quota.intervalIndex != quota.queue.size) throwInvalidMetadata()
                return false
            }
            if (++quota.repeatCount > 50_000) throwInvalidMetadata()
            val declaredSize = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN).int.toLong() and 0xffffffffL
            var size: Long
            val headerBytes: Int
            val kind = String(header, 4, 4, Charsets.UTF_8)
            // Size 1 means a 64-bit size follows, with a 16-byte header. Size 0 runs to end of
            // input, and is allowed with unknown length only for mdat. Example: 00 00 00 10 then
            // free is a 16-byte box.
            if (declaredSize == 1L) {
                source.peekFully(header, 8, 8)
                size = ByteBuffer.wrap(header, 8, 8).order(ByteOrder.BIG_ENDIAN).long
                headerBytes = 16
            } else if (declaredSize == 0L) {
                size = if (source.length >= 0) source.length - source.position else {
                    if (kind != "mdat") throwInvalidMetadata()
                    Long.MAX_VALUE - source.position
                }
                headerBytes = 8
            } else {
                size = declaredSize
                headerBytes = 8
            }
            if (size < headerBytes || size > Long.MAX_VALUE - source.position || source.length >= 0 && size > source.length - source.position) throwInvalidMetadata()
            // Boxes other than payload and padding types are capped at 8 MiB, which also keeps the
            // size.toInt copy below in range.
            if (kind !in setOf("mdat", "free", "skip", "wide") && size > 8L * 1024 * 1024) throwInvalidMetadata()
            if (kind == "pssh") throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
            if (kind == "moov" || kind == "moof") {
                advanceSampleIndex()
                if (quota.intervalIndex != quota.queue.size) throwInvalidMetadata()
                val data = ByteArray(size.toInt())
                header.copyInto(data, 0, 0, headerBytes)
                // The whole box is peeked rather than read, so the same bytes remain for the
                // caller's own reads.
                source.peekFully(data, headerBytes, data.size - headerBytes)
                val guard = ::checkInterrupted
                if (kind == "moov") {
                    val counts = parseMoovAtoms(data, guard)
                    val defaults = readTrackDefaults(data, guard)
                    quota.inventory.descriptionCounts = counts
                    quota.inventory.trackDefaults = defaults
                    // A new moov clears NAL formats and hands the description counts to signature,
                    // whose result is ignored.
                    quota.inventory.nalFormats.clear()
                    signature(counts)
                } else {
                    val parsed = readMoofSamples(data, source.position, quota.inventory.trackDefaults, guard)
                    parsed.forEach { sample ->
                        checkInterrupted()
                        val count = quota.inventory.descriptionCounts[sample.trackId] ?: 0
                        // Each sample must lie after this moof box and use a description index
                        // below its track's count.
                        if (sample.offset < source.position + size || sample.descriptionIndex !in 0 until count) throwInvalidMetadata()
                    }
                    quota.queue = parsed
                    quota.intervalIndex = 0
                    // -1 forces NAL tracking to restart on the first sample of the new queue.
                    quota.selectedIndex = -1
                }
            }
            if (kind == "mdat") {
                advanceSampleIndex()
                val payloadOffset = source.position + headerBytes
                val payloadEnd = source.position + size
                // Samples starting inside this payload must fit in it; the loop ends at the first
                // one starting at or past its end.
                for (index in quota.intervalIndex until quota.queue.size) {
                    checkInterrupted()
                    val sample = quota.queue[index]
                    if (sample.offset >= payloadEnd) break
                    if (sample.offset < payloadOffset || sample.size > payloadEnd - sample.offset) throwInvalidMetadata()
                }
            }
            quota.title = kind
            // Bounds start at the box start, so header bytes stay readable, while expectedStartUs
            // marks where the payload begins.
            quota.expectedStartUs = source.position + headerBytes
            quota.positionUs = source.position + size
            return true
        } finally {
            source.resetPeekPosition()
            if (peeked > 0) {
                if (peeked > Int.MAX_VALUE) throwInvalidMetadata()
                source.advancePeekPosition(peeked.toInt())
            }
        }
    }

    companion object {
        fun checkInterrupted() {
            // Lets a thread interrupt stop the box and sample loops as an InterruptedIOException.
            if (Thread.currentThread().isInterrupted) throw InterruptedIOException()
        }

        fun throwInvalidMetadata(): Nothing = throw IOException("The video fragment metadata is invalid.")
    }
}

/*
 * Checks the boxes of a fragmented MP4 byte range and throws IOException on a malformed layout or
 * on any sign of sample encryption. parseBoxes walks sibling boxes through readBox, recurses once
 * into each traf, and checks tfhd, tfdt, trun, sbgp and sgpd for version, flag bits and exact
 * payload size; any other type is skipped. The box, traf, sample and group-entry counters live on
 * the instance, so their limits span every parseBoxes call on one parser. progressCallback runs
 * once per box and once per walked sample or group entry.
 */
package app.media2

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class Mp4BoxParser2(bytes: ByteArray, private val progressCallback: () -> Unit) {
    companion object {
        /**
         * Compared byte for byte with the first 16 payload bytes of each uuid box, and a match is
         * reported as a protected source.
         */
        private val SENC_UUID = byteArrayOf(-94, 57, 79, 82, 90, -101, 79, 20, -94, 68, 108, 66, 124, 100, -115, -12)

        /**
         * Returns Nothing, so a call ends its branch.
         */
        private fun throwInvalidFragment(): Nothing = throw IOException("The video fragment metadata is invalid.")
    }
    val buffer: ByteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
    private var boxCount = 0
    /**
     * Running sum of sample counts over every trun this instance parses, capped at 262144.
     */
    private var trunBytesTotal = 0L

    // Shared by the sbgp and sgpd entry counts.
    private var sgpdBytesTotal = 0L
    /**
     * Counts traf boxes over all calls, so the 65th is rejected.
     */
    private var trafCount = 0

    /**
     * Pass inTraf false for the top level. tfhdSeen and tfdtSeen are locals, so each traf
     * recursion gets its own once-only checks.
     */
    fun parseBoxes(start: Int, inTraf: Boolean, end: Int) {
        var tfhdSeen = 0
        var tfdtSeen = 0
        var offset = start
        while (offset < end) {
            val box = readBox(offset, end)
            // Offset moves to the box end before the type checks, so inside each branch offset -
            // box.payload is the payload length.
            offset = box.end
            // Unlisted types are skipped whole, and a moov or moof inside the range is invalid.
            when (box.type) {
                "moov", "moof" -> throwInvalidFragment()
                "traf" -> {
                    // Only one traf level is allowed, because the recursion below passes inTraf
                    // true.
                    if (inTraf) throwInvalidFragment()
                    if (++trafCount > 64) throwInvalidFragment()
                    parseBoxes(box.payload, true, box.end)
                }
                "tfhd" -> {
                    if (!inTraf || tfhdSeen != 0) throwInvalidFragment()
                    // Version must be 0 and flag bits outside 196667 fail. The returned word keeps
                    // the version in its top byte, which the low-bit flag tests ignore.
                    val flags = readFullBoxHeader(box, 8, 196667, 0..0)
                    val tfFlags = flags and 0xFFFFFF
                    // The 32-bit field after the version and flags word must be nonzero.
                    if (readUnsignedInt(box.payload + 4) == 0L) throwInvalidFragment()
                    val fields = intArrayOf(2, 8, 16, 32).count { (it and tfFlags) != 0 }
                    // The size must match exactly. For flags 1, 2 and 8, fields counts 2 and 8,
                    // giving 8 + 8 + 2 * 4 = 24 bytes.
                    if (offset - box.payload != 8 + (if ((flags and 1) != 0) 8 else 0) + fields * 4) throwInvalidFragment()
                    var pos = box.payload + 8
                    if ((flags and 1) != 0) {
                        if (buffer.getLong(pos) < 0) throwInvalidFragment()
                        pos += 8
                    }
                    if ((flags and 2) != 0) {
                        val sdIndex = readUnsignedInt(pos)
                        // Allowed values are 1 through 256.
                        if (sdIndex < 1 || sdIndex >= 257) throwInvalidFragment()
                        pos += 4
                    }
                    if ((flags and 8) != 0) pos += 4
                    // The field read for flag 16 may not exceed 33554432.
                    if ((flags and 16) != 0 && readUnsignedInt(pos) > 33554432) throwInvalidFragment()
                    tfhdSeen = 1
                }
                "tfdt" -> {
                    if (!inTraf || tfdtSeen != 0) throwInvalidFragment()
                    // Version 1 widens the value to 64 bits, making the payload 12 bytes instead
                    // of 8, and only that form gets the sign check.
                    val version = readFullBoxHeader(box, 4, 0, 0..1) ushr 24
                    if (offset - box.payload != if (version == 1) 12 else 8) throwInvalidFragment()
                    if (version == 1 && buffer.getLong(box.payload + 4) < 0) throwInvalidFragment()
                    tfdtSeen = 1
                }
                "trun" -> {
                    if (!inTraf) throwInvalidFragment()
                    var pos = box.payload
                    val flags = readFullBoxHeader(box, 8, 3845, 0..1)
                    val sampleCount = readUnsignedInt(pos + 4)
                    trunBytesTotal += sampleCount
                    // Checked per box and as a running total across all trun boxes.
                    if (sampleCount > 131072 || trunBytesTotal > 262144) throwInvalidFragment()
                    val trunFlags = flags and 0xFFFFFF
                    if ((flags and 4) != 0 && (flags and 1024) != 0) throwInvalidFragment()
                    // The header is the version/flags word and the sample count, plus 4 bytes each
                    // for flag 1 and flag 4.
                    val headerSize = 8L + (if ((flags and 1) != 0) 4 else 0) + (if ((flags and 4) != 0) 4 else 0)
                    val fields = intArrayOf(256, 512, 1024, 2048).count { (it and trunFlags) != 0 }
                    // Flags 1, 256 and 512 with 10 samples give headerSize 12 and fields 2, so the
                    // payload must be 10 * 8 + 12 = 92 bytes, computed in Long.
                    if (sampleCount * (fields * 4L) + headerSize != (offset - box.payload).toLong()) throwInvalidFragment()
                    pos += headerSize.toInt()
                    // Only each sample's flag-512 field is checked. A flag-256 field precedes it
                    // when present, hence the 4-byte skip, and pos then steps one whole sample
                    // record.
                    if ((flags and 512) != 0) {
                        pos += if ((flags and 256) != 0) 4 else 0
                        for (i in 0 until sampleCount.toInt()) {
                            progressCallback()
                            if (readUnsignedInt(pos) > 33554432) throwInvalidFragment()
                            pos += (fields * 4L).toInt()
                        }
                    }
                }
                "sbgp" -> {
                    if (!inTraf) throwInvalidFragment()
                    // At least 12 payload bytes are needed to hold flags, the grouping type at
                    // payload + 4, and a count.
                    val version = readFullBoxHeader(box, 12, 0, 0..1) ushr 24
                    if (readFourCc(box.payload + 4) == "seig") throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
                    val headerSize = if (version == 1) 12 else 8
                    val size = offset - box.payload
                    if (size < headerSize + 4) throwInvalidFragment()
                    val count = readUnsignedInt(box.payload + headerSize)
                    sgpdBytesTotal += count
                    if (count > 131072 || sgpdBytesTotal > 262144) throwInvalidFragment()
                    // Each entry is 8 bytes, so version 0 with 3 entries needs 8 + 4 + 24 = 36
                    // bytes.
                    if (count * 8L + (headerSize + 4L) != size.toLong()) throwInvalidFragment()
                }
                "sgpd" -> {
                    if (!inTraf) throwInvalidFragment()
                    val version = readFullBoxHeader(box, 12, 0, 0..2) ushr 24
                    if (readFourCc(box.payload + 4) == "seig") throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
                    // The count follows 8, 12 or 16 header bytes for versions 0, 1 and 2.
                    val headerSize = when (version) {
                        0 -> 8
                        1 -> 12
                        else -> 16
                    }
                    if (offset - box.payload < headerSize + 4) throwInvalidFragment()
                    var pos = box.payload + headerSize
                    val count = readUnsignedInt(pos)
                    sgpdBytesTotal += count
                    if (count > 131072 || sgpdBytesTotal > 262144) throwInvalidFragment()
                    // Version 0 entries are not walked. For later versions the value at payload +
                    // 8 is a fixed entry length, and 0 means each entry starts with its own 4-byte
                    // length.
                    if (version != 0) {
                        val length = readUnsignedInt(box.payload + 8)
                        pos += 4
                        for (i in 0 until count.toInt()) {
                            progressCallback()
                            val entryLength = if (length == 0L) {
                                if (offset - pos < 4) throwInvalidFragment()
                                readUnsignedInt(pos).also { pos += 4 }
                            } else length
                            if (entryLength > (offset - pos).toLong()) throwInvalidFragment()
                            pos += entryLength.toInt()
                        }
                        // The entries must fill the payload exactly.
                        if (pos != offset) throwInvalidFragment()
                    }
                }
                "uuid" -> {
                    if (offset - box.payload < 16) throwInvalidFragment()
                    // Needs 16 payload bytes before comparing with SENC_UUID.
                    if ((0 until 16).all { buffer.get(box.payload + it) == SENC_UUID[it] }) throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
                }
                "senc", "saiz", "saio", "pssh" -> throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
            }
        }
        // A traf without a tfhd fails, while tfdt stays optional.
        if (inTraf && tfhdSeen == 0) throwInvalidFragment()
    }

    private fun readBox(offset: Int, limit: Int): Box {
        progressCallback()
        // boxCount spans all calls on this instance. Fewer than 8 remaining bytes cannot hold a
        // size and type.
        if (++boxCount > 20000 || offset < 0 || limit - offset < 8) throwInvalidFragment()
        val rawSize = readUnsignedInt(offset)
        val type = readFourCc(offset + 4)
        var headerSize = 8; var size = rawSize
        // Size 1 means a 64-bit size follows the type, so the header is 16 bytes; a 64-bit size of
        // 24 gives a payload at offset + 16 and an end at offset + 24. Size 0 runs the box to
        // limit.
        if (size == 1L) {
            headerSize = 16
            if (limit - offset < 16) throwInvalidFragment()
            size = buffer.getLong(offset + 8)
        } else if (size == 0L) size = (limit - offset).toLong()
        // Bounding size by limit - offset keeps the toInt below exact.
        if (size < headerSize || size > (limit - offset).toLong()) throwInvalidFragment()
        return Box(type, offset + headerSize, offset + size.toInt())
    }

    /**
     * Checks minimumSize payload bytes, the version range and allowed flag bits, then returns the
     * whole word so callers take ushr 24 for the version or test flag bits directly.
     */
    private fun readFullBoxHeader(box: Box, minimumSize: Int, allowedFlags: Int, versionRange: IntRange): Int {
        if (box.end - box.payload < minimumSize) throwInvalidFragment()
        val value = buffer.getInt(box.payload)
        val version = value ushr 24
        if (version !in versionRange || (value and 0xFFFFFF and allowedFlags.inv()) != 0) throwInvalidFragment()
        return value
    }

    /**
     * The mask keeps values above 2147483647 positive.
     */
    private fun readUnsignedInt(position: Int): Long = buffer.getInt(position).toLong() and 4294967295L
    /**
     * Each byte 0..255 becomes the char with that code.
     */
    private fun readFourCc(position: Int): String = buildString(4) { repeat(4) { append((buffer.get(position + it).toInt() and 255).toChar()) } }
}

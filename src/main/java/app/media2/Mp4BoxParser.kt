/*
 * Validates MP4 box metadata held in a byte array and throws IOException when it is malformed, too
 * large or encrypted. parseBoxes walks sibling boxes, reads each header through readBox and
 * recurses into containers, tracks and sample entries. A TrackInfo gathers each track's ID and
 * description count for tracksById. Every reader shares one ByteBuffer whose position the
 * descriptor helpers move, and boxCount and totalBytes grow across the whole parse without being
 * reset.
 */
package app.media2

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * cancellation runs before each box header, descriptor header and edit-list entry, so a callback
 * that throws stops the parse at that point.
 */
class Mp4BoxParser(
    data: ByteArray,
    val cancellation: () -> Unit,
) {
    val buffer: ByteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)
    /**
     * Shared by readBox and readDescriptorHeader, so boxes and descriptors together are capped at
     * 20,000.
     */
    var boxCount = 0
    /**
     * Running sum of the table entry counts passed to countBytes, capped at 262,144.
     */
    var totalBytes = 0L
    /**
     * Maps each track ID to the number of sample descriptions in its stsd box, in insertion order.
     */
    val tracksById = LinkedHashMap<Int, Int>()

    /**
     * Walks the boxes in [start, end). track is the TrackInfo being filled, or null outside a
     * trak. insideSampleEntry makes every child use a plain 8-byte header.
     */
    fun parseBoxes(start: Int, end: Int, depth: Int, track: TrackInfo?, insideSampleEntry: Boolean) {
        if (depth > MAX_NESTED_BOX_DEPTH) throwInvalid()
        var pos = start
        while (pos < end) {
            val box = readBox(pos, end)
            val type = box.type
            val safeEnd = box.end
            val payload = box.payload
            val header = payload - pos
            // Inside a sample entry every child needs an 8-byte header and a signed size field
            // above 1, so 64-bit and to-the-end sizes are refused there.
            if (insideSampleEntry && (header != 8 || buffer.getInt(pos) <= 1)) throwInvalid()
            // A moov box at any depth is rejected; unlisted types are skipped whole by moving to
            // their end.
            when (type) {
                "moov" -> throwInvalid()
                "trak" -> {
                    if (track != null || tracksById.size == MAX_TRACKS) throwInvalid()
                    val current = TrackInfo()
                    parseBoxes(payload, safeEnd, depth + 1, current, false)
                    // Each trak must have supplied an ID through tkhd and a description count
                    // through stsd, and a repeated ID is rejected.
                    val id = current.trackId ?: throwInvalid()
                    val descriptions = current.descriptions ?: throwInvalid()
                    if (tracksById.put(id, descriptions) != null) throwInvalid()
                }
                "mvex" -> parseBoxes(payload, safeEnd, depth + 1, track, insideSampleEntry)
                "trex" -> {
                    // The trex payload must be exactly 24 bytes, with version and flags 0, a
                    // non-zero track ID, a default description index of 1 to 256 and a default
                    // sample size of at most 33,554,432.
                    if (safeEnd - payload != 24 ||
                        buffer.getInt(payload) != 0 ||
                        readUnsignedInt(payload + 4) == 0L ||
                        readUnsignedInt(payload + 8) !in 1..MAX_SUPPORTED_DESCRIPTIONS.toLong() ||
                        readUnsignedInt(payload + 16) > MAX_DEFAULT_SAMPLE_SIZE
                    ) throwInvalid()
                }
                "mdia", "minf", "stbl", "wave" -> parseBoxes(payload, safeEnd, depth + 1, track, insideSampleEntry)
                "edts" -> parseBoxes(payload, safeEnd, depth + 1, track, insideSampleEntry)
                "elst" -> {
                    if (track == null || track.hasEdits) throwInvalid()
                    track.hasEdits = true
                    val data = safeEnd - payload
                    if (data < 8) throwInvalid()
                    val versionAndFlags = buffer.getInt(payload)
                    val version = versionAndFlags ushr 24
                    if (version !in 0..1 || versionAndFlags and 0x00FFFFFF != 0) throwInvalid()
                    val entries = readUnsignedInt(payload + 4)
                    val entrySize = if (version == 0) 12 else 20
                    // Version 0 entries take 12 bytes and version 1 entries take 20, so two
                    // version 0 entries need a 32-byte payload. More than 32 entries are rejected.
                    if (entries > 32 || entrySize.toLong() * entries != (data - 8).toLong()) throwInvalid()
                    countBytes(entries)
                    buffer.position(payload + 8)
                    repeat(entries.toInt()) {
                        cancellation()
                        val duration = if (version == 0) buffer.int.toLong() and 0xFFFFFFFFL else buffer.long
                        val mediaTime = if (version == 0) buffer.int.toLong() else buffer.long
                        // Each entry needs a non-negative duration, a media time of at least -1
                        // and a media rate of exactly 1.0 (integer part 1, fraction 0).
                        if (duration < 0 || mediaTime < -1 || buffer.short.toInt() != 1 || buffer.short.toInt() != 0) {
                            throwInvalid()
                        }
                    }
                }
                "stsd" -> {
                    if (track == null || track.descriptions != null || safeEnd - payload < 8 || buffer.getInt(payload) != 0) {
                        throwInvalid()
                    }
                    val declaredEntries = readUnsignedInt(payload + 4)
                    if (declaredEntries !in 1..MAX_SUPPORTED_DESCRIPTIONS.toLong()) throwInvalid()
                    countBytes(declaredEntries)
                    var entryPos = payload + 8
                    val entries = declaredEntries.toInt()
                    repeat(entries) {
                        val entry = readBox(entryPos, safeEnd)
                        if (entry.payload - entryPos != 8) throwInvalid()
                        if (entry.type in setOf("encv", "enca", "enct", "encs")) throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
                        when {
                            entry.type in AudioCodecs -> {
                                // An audio sample entry has 28 bytes of fixed fields before its
                                // child boxes and a video entry has 78. Types in neither set are
                                // stepped over unread.
                                if (entry.end - entry.payload < 28) throwInvalid()
                                parseBoxes(entry.payload + 28, entry.end, depth + 1, track, true)
                            }
                            entry.type in VideoCodecs -> {
                                if (entry.end - entry.payload < 78) throwInvalid()
                                parseBoxes(entry.payload + 78, entry.end, depth + 1, track, true)
                            }
                        }
                        entryPos = entry.end
                    }
                    // The declared entries must fill the stsd payload exactly.
                    if (entryPos != safeEnd) throwInvalid()
                    track.descriptions = entries
                }
                "esds" -> {
                    // Skips version and flags, then expects an ES descriptor (tag 3) whose end
                    // bounds every later read.
                    buffer.position(payload); skipBytes(4, safeEnd)
                    val descriptor = readDescriptorHeader(safeEnd)
                    if (descriptor.first != 3) throwInvalid()
                    skipBytes(2, descriptor.second)
                    val flags = readByte(descriptor.second)
                    // Optional fields after the ES ID: 0x80 adds a 2-byte dependency ID, 0x40 adds
                    // a URL whose length is the next byte, and 0x20 adds a 2-byte OCR stream ID.
                    if (flags and 0x80 != 0) skipBytes(2, descriptor.second)
                    if (flags and 0x40 != 0) skipBytes(readByte(descriptor.second), descriptor.second)
                    if (flags and 0x20 != 0) skipBytes(2, descriptor.second)
                    // The decoder config descriptor (tag 4) starts with an object type byte that
                    // Media3 maps to a MIME type. An unmapped type gives null, which counts as not
                    // optional.
                    val config = readDescriptorHeader(descriptor.second)
                    if (config.first != 4) throwInvalid()
                    val objectType = readByte(config.second)
                    val mime = androidx.media3.common.MimeTypes.getMimeTypeFromMp4ObjectType(objectType)
                    skipBytes(12, config.second)
                    // These formats may come without a decoder-specific info descriptor
                    val optional = mime in setOf("audio/mpeg", "audio/vnd.dts", "audio/vnd.dts.hd")
                    // Other formats need at least one nested descriptor, and the first must be
                    // decoder-specific info (tag 5).
                    if (!optional && buffer.position() == config.second) throwInvalid()
                    var first = true
                    while (buffer.position() < config.second) {
                        val specific = readDescriptorHeader(config.second)
                        if (first && !optional && specific.first != 5) throwInvalid()
                        buffer.position(specific.second)
                        first = false
                    }
                    // Descriptors left in the ES descriptor after the config are skipped by
                    // jumping to their ends.
                    while (buffer.position() < descriptor.second) {
                        buffer.position(readDescriptorHeader(descriptor.second).second)
                    }
                }
                "tkhd" -> {
                    if (track == null || track.trackId != null || safeEnd - payload < 4) throwInvalid()
                    val versionAndFlags = buffer.getInt(payload)
                    // The track ID follows version and flags plus two timestamps, which take 4
                    // bytes each in version 0 and 8 in version 1, hence offset 12 or 20.
                    val idOffset = when (versionAndFlags ushr 24) {
                        0 -> 12
                        1 -> 20
                        else -> throwInvalid()
                    }
                    if (safeEnd - payload < idOffset + 4) throwInvalid()
                    val id = buffer.getInt(payload + idOffset)
                    if (id == 0) throwInvalid()
                    track.trackId = id
                }
                "stsz", "stz2", "stsc", "stco", "co64", "stts", "ctts", "stss", "saiz", "saio", "sbgp" -> {
                    val data = safeEnd - payload
                    if (data < 4) throwInvalid()
                    val flags = if (type in arrayOf("saiz", "saio", "sbgp")) buffer.getInt(payload) else 0
                    // Offset of the entry count field inside the box payload
                    val count = when {
                        // saiz with flag 1 carries two 4-byte aux info fields and a 1-byte default
                        // size after version and flags, putting the count at 4+4+4+1 = 13. Without
                        // the flag it sits at 5.
                        type == "saiz" && flags and 1 != 0 -> 13
                        type == "saiz" -> 5
                        type == "saio" && flags and 1 != 0 -> 12
                        type == "saio" -> 4
                        type == "sbgp" && flags ushr 24 == 1 -> 12
                        type == "sbgp" -> 8
                        type == "stsz" || type == "stz2" -> 8
                        else -> 4
                    }
                    if (data < count + 4) throwInvalid()
                    // The unsigned entry count feeds the budget; for example, an stco with 10
                    // entries adds 10.
                    countBytes(readUnsignedInt(payload + count))
                }
                "pssh", "sinf", "enca", "encv", "encs", "enct" -> {
                    throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
                }
            }
            pos = safeEnd
        }
    }

    fun readBox(start: Int, limit: Int): TypedSpan {
        cancellation(); if (++boxCount > MAX_BOXES || start < 0 || limit - start < 8) throwInvalid()
        buffer.position(start)
        val rawSize = buffer.int.toLong() and 0xFFFFFFFFL
        val type = buildString(4) { repeat(4) { append((buffer.get().toInt() and 0xFF).toChar()) } }
        val headerSize: Int
        // Size 1 means a 64-bit size follows the type, giving a 16-byte header. Size 0 means the
        // box runs to limit.
        val size = when (rawSize) {
            1L -> {
                if (limit - start < 16) throwInvalid()
                headerSize = 16
                buffer.long
            }
            0L -> {
                headerSize = 8
                (limit - start).toLong()
            }
            else -> {
                headerSize = 8
                rawSize
            }
        }
        // A size smaller than the header, or past limit, is rejected, and a negative 64-bit size
        // fails too. For example, size 24 at start 100 gives payload 108 and end 124.
        if (size < headerSize || size > limit - start) throwInvalid()
        return TypedSpan(type, start + headerSize, start + size.toInt())
    }

    // Reads a descriptor tag and its 7-bit-per-byte size; returns the tag and the descriptor's end offset
    fun readDescriptorHeader(limit: Int): Pair<Int, Int> {
        cancellation(); if (++boxCount > MAX_BOXES) throwInvalid()
        val tag = readByte(limit)
        var size = 0
        repeat(4) {
            val byte = readByte(limit)
            // Each byte adds 7 bits, and a clear top bit ends the size, so 0x81 0x05 gives 1*128 +
            // 5 = 133. The size must fit before limit.
            size = (size shl 7) or (byte and 0x7F)
            if (byte and 0x80 == 0) return tag to (buffer.position() + size.also { length ->
                if (length > limit - buffer.position()) throwInvalid()
            })
        }
        throwInvalid()
    }
    fun readByte(limit: Int): Int { if (buffer.position() >= limit) throwInvalid(); return buffer.get().toInt() and 0xFF }
    fun skipBytes(count: Int, limit: Int) { if (count < 0 || count > limit - buffer.position()) throwInvalid(); buffer.position(buffer.position() + count) }
    fun readUnsignedInt(offset: Int): Long = buffer.getInt(offset).toLong() and 0xFFFFFFFFL
    /**
     * Rejects a single count above 131,072 or a running total above 262,144.
     */
    fun countBytes(bytes: Long) { totalBytes += bytes; if (bytes > MAX_SINGLE_VALUE_BYTES || totalBytes > MAX_TOTAL_BYTES) throwInvalid() }
    /**
     * Returns Nothing, so it serves as the failing case in elvis expressions and when branches.
     */
    fun throwInvalid(): Nothing = throw IOException("The video fragment metadata is invalid.")

    companion object {
        val AudioCodecs = setOf("mp4a", "ac-3", "ec-3", "ac-4", "mlpa", "dtsc", "dtse", "dtsh", "dtsl", "dtsx", "samr", "sawb", "lpcm", "sowt", "twos", ".mp2", ".mp3", "mha1", "mhm1", "alac", "alaw", "ulaw", "Opus", "fLaC", "iamf", "ipcm", "fpcm")
        val VideoCodecs = setOf("avc1", "avc3", "m1v ", "mp4v", "hvc1", "hev1", "vvc1", "vvi1", "s263", "H263", "h263", "vp08", "vp09", "av01", "dvav", "dva1", "dvhe", "dvh1", "apv1", "dav1")
        private const val MAX_SUPPORTED_DESCRIPTIONS = 256
        private const val MAX_DEFAULT_SAMPLE_SIZE = 33_554_432L
        private const val MAX_NESTED_BOX_DEPTH = 12
        private const val MAX_BOXES = 20_000
        private const val MAX_TRACKS = 64
        private const val MAX_SINGLE_VALUE_BYTES = 128L * 1024L
        private const val MAX_TOTAL_BYTES = 256L * 1024L
    }
}

package app.media2

// The two readers FragmentedMp4Input's DashSegmentInput calls beside AppUtils.parseMoovAtoms, which
// no file holds: a moov's sample defaults (trex) and a moof's samples, over the built MP4 parsers
// (Mp4BoxParser reads the boxes, Mp4BoxParser2 checks the fragment) and their types
// (SampleDefaults, Mp4EncodedSample).

/** Each track's sample defaults from the moov's mvex/trex boxes (the moov checked by parseMoovAtoms). */
fun readTrackDefaults(bytes: ByteArray, guard: () -> Unit): Map<Int, SampleDefaults> {
    val parser = Mp4BoxParser(bytes, guard)
    val moov = parser.readBox(0, bytes.size)
    val defaults = LinkedHashMap<Int, SampleDefaults>()
    var pos = moov.payload
    while (pos < moov.end) {
        val box = parser.readBox(pos, moov.end)
        if (box.type == "mvex") {
            var child = box.payload
            while (child < box.end) {
                val trex = parser.readBox(child, box.end)
                if (trex.type == "trex") {
                    // trex: version and flags, track id, description index, duration, size, flags.
                    val trackId = parser.buffer.getInt(trex.payload + 4)
                    val index = parser.readUnsignedInt(trex.payload + 8).toInt()
                    val size = parser.readUnsignedInt(trex.payload + 16).toInt()
                    if (defaults.put(trackId, SampleDefaults(index, size)) != null) parser.throwInvalid()
                }
                child = trex.end
            }
        }
        pos = box.end
    }
    return defaults
}

/**
 * The samples of the moof in [bytes] (the whole box, read at [moofPosition] in the input): each
 * track fragment's runs, their data placed from the tfhd's base offset (or the moof, or the end of
 * the previous fragment's data) and each run's data offset, sized per sample or by the tfhd's or
 * trex's default. The description index counts from 0. Listed in the order their data lies.
 */
fun readMoofSamples(bytes: ByteArray, moofPosition: Long, defaults: Map<Int, SampleDefaults>, guard: () -> Unit): List<Mp4EncodedSample> {
    val parser = Mp4BoxParser(bytes, guard)
    val moof = parser.readBox(0, bytes.size)
    if (moof.type != "moof" || moof.end != bytes.size) parser.throwInvalid()
    Mp4BoxParser2(bytes, guard).parseBoxes(moof.payload, false, moof.end)
    val buffer = parser.buffer
    val samples = ArrayList<Mp4EncodedSample>()
    var previousEnd = moofPosition
    var pos = moof.payload
    while (pos < moof.end) {
        val traf = parser.readBox(pos, moof.end)
        pos = traf.end
        if (traf.type != "traf") continue
        var trackId = 0
        var base = moofPosition
        var descriptionIndex = 0
        var defaultSize = 0
        var dataEnd = -1L
        var child = traf.payload
        while (child < traf.end) {
            val box = parser.readBox(child, traf.end)
            child = box.end
            when (box.type) {
                "tfhd" -> {
                    val flags = buffer.getInt(box.payload) and 0xFFFFFF
                    trackId = buffer.getInt(box.payload + 4)
                    val trex = defaults[trackId] ?: parser.throwInvalid()
                    var field = box.payload + 8
                    base = when {
                        flags and 1 != 0 -> buffer.getLong(field).also { field += 8 }
                        flags and 0x20000 != 0 -> moofPosition
                        else -> previousEnd
                    }
                    descriptionIndex = if (flags and 2 != 0) parser.readUnsignedInt(field).toInt().also { field += 4 } else trex.descriptionIndex
                    if (flags and 8 != 0) field += 4
                    defaultSize = if (flags and 16 != 0) parser.readUnsignedInt(field).toInt() else trex.size
                }
                "trun" -> {
                    val flags = buffer.getInt(box.payload) and 0xFFFFFF
                    val count = parser.readUnsignedInt(box.payload + 4).toInt()
                    var field = box.payload + 8
                    // A run without a data offset follows the previous run of this fragment.
                    var offset = if (flags and 1 != 0) base + buffer.getInt(field).also { field += 4 } else if (dataEnd >= 0) dataEnd else base
                    if (flags and 4 != 0) field += 4
                    repeat(count) {
                        guard()
                        if (flags and 0x100 != 0) field += 4
                        val size = if (flags and 0x200 != 0) parser.readUnsignedInt(field).toInt().also { field += 4 } else defaultSize
                        if (flags and 0x400 != 0) field += 4
                        if (flags and 0x800 != 0) field += 4
                        if (offset < 0) parser.throwInvalid()
                        samples.add(Mp4EncodedSample(trackId, descriptionIndex - 1, size, offset))
                        offset += size
                    }
                    dataEnd = offset
                }
            }
        }
        if (dataEnd >= 0) previousEnd = dataEnd
    }
    return samples.sortedBy { it.offset }
}

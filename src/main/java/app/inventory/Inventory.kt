package app.inventory

import app.media2.Mp4NalFormat
import app.media2.SampleDefaults

/**
 * What a fragmented MP4 input has learned from its moov: the sample description count of each
 * track, its sample defaults (trex) and the NAL length formats found so far (PlaybackCursor holds
 * it; FragmentedMp4Input reads it).
 */
class Inventory {
    var descriptionCounts: Map<Int, Int> = emptyMap()
    var trackDefaults: Map<Int, SampleDefaults> = emptyMap()
    val nalFormats: MutableMap<Int, Mp4NalFormat> = mutableMapOf()
}

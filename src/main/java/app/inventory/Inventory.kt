package app.inventory

import app.media2.Mp4NalFormat

/**
 * What a fragmented MP4 input has learned from its moov: the sample description count of each
 * track and the NAL length formats found so far (PlaybackCursor holds it; FragmentedMp4Input reads it).
 */
class Inventory {
    var descriptionCounts: Map<Int, Int> = emptyMap()
    val nalFormats: MutableMap<Int, Mp4NalFormat> = mutableMapOf()
}

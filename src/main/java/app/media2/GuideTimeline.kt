package app.media2

/** The names the guide's focus and key handlers give the timeline entry and the focus target. */
typealias TimedEntry = RayGuideTimelineEntry
typealias ChannelSelection = RayGuideFocusTarget
typealias SelectionState = RayGuideFocusRequest

/**
 * The entry a focus target points at on one channel's timeline: the entry with its programme key;
 * else the one on air at its time anchor, else the one nearest that time (the earlier on a tie);
 * null when the target names neither, or the timeline is empty.
 */
fun findNearestEntry(entries: List<RayGuideTimelineEntry>, target: RayGuideFocusTarget): RayGuideTimelineEntry? {
    target.programmeKey?.let { key -> entries.firstOrNull { it.key == key }?.let { return it } }
    val anchor = target.timeAnchorMs ?: return null
    return entries.firstOrNull { it.startsAtMs <= anchor && anchor < it.endsAtMs }
        ?: entries.minByOrNull { if (anchor < it.startsAtMs) it.startsAtMs - anchor else anchor - it.endsAtMs + 1 }
}

/** The helpers of ProgrammeUtils under the names the timeline builder calls. */
fun mergeDuplicates(source: List<ChannelProgramme>, cast: () -> Unit): List<ChannelProgramme> =
    ProgrammeUtils.mergeDuplicates(source, cast)

fun titleOf(programme: ChannelProgramme): String = ProgrammeUtils.titleOf(programme)

/** A timeline entry's key: the programme key, which holds its start and end. */
fun keyWithLength(programme: ChannelProgramme): String = rayGuideProgrammeKey(programme)

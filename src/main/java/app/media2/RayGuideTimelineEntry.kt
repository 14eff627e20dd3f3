/*
 * Places one programme on a timeline with start and end milliseconds and a key.
 */
package app.media2

data class RayGuideTimelineEntry(
    val programme: ChannelProgramme,
    val startsAtMs: Long,
    val endsAtMs: Long,
    val key: String
)

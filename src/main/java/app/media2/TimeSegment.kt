/*
 * Ties a segment to start and end positions and to its start and end times in microseconds.
 */
package app.media2

data class TimeSegment(
    val segment: Segment,
    val start: Long,
    val end: Long,
    val timeStartUs: Long,
    val timeEndUs: Long,
) {
    override fun toString(): String =
        "Entry(segment=$segment, start=$start, end=$end, timeStartUs=$timeStartUs, timeEndUs=$timeEndUs)"
}

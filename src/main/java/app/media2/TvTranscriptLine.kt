/*
 * One transcript line with a start time and an optional end time.
 */
package app.media2

data class TvTranscriptLine(
    val startMs: Long,
    val text: String,
    val endMs: Long?,
)

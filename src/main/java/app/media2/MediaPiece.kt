/*
 * Describes one media segment; endMs adds the duration to startMs, so a start of 2000 with 4.5
 * seconds ends at 6500.
 */
package app.media2

data class MediaPiece(val file: String, val durationSeconds: Double, val discontinuity: Boolean, val dateMs: Long?, val initialization: String?, val startMs: Long)
{
    val endMs
        get() = startMs + (durationSeconds * 1000L).toLong()

    override fun toString() = "Piece(file=$file, duration=$durationSeconds, discontinuity=$discontinuity, dateMs=$dateMs, initialization=$initialization, startMs=$startMs)"
}

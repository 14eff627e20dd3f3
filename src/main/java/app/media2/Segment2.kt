/*
 * Immutable record of one segment file, its duration in milliseconds and whether it starts a
 * discontinuity. toString labels it Segment.
 */
package app.media2

import java.io.File

internal data class Segment2(
    val file: File,
    val durationMs: Long,
    val discontinuity: Boolean
) {
    override fun toString(): String =
        "Segment(file=$file, durationMs=$durationMs, discontinuity=$discontinuity)"
}

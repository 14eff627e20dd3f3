/*
 * Holds one stored segment's sequence, duration, file, discontinuity flag and timing.
 */
package app.media2

import java.io.File

internal data class StoredSegment(
    val sequence: Long,
    val durationSeconds: Double,
    val file: File,
    val discontinuity: Boolean,
    val programDateTimeMs: Long?,
    val timelineStartMs: Long,
)

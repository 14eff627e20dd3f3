package app.media2

/** Where a video was left: position and duration in milliseconds, and when it was saved. */
data class ProgressInfo(
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
) {
    /** The part watched, from 0 to 1; 0 when the duration is unknown. */
    val progressFraction: Float
        get() = if (durationMs > 0L) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
}

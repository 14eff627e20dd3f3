package app.media2

/**
 * The cue spans startMs to endMs, both in milliseconds.
 */
data class RemoteSubtitleCue(
    val id: String, val startMs: Long, val endMs: Long, val text: String,
    val singing: Boolean
)

package app.media2

/** One cue of a transcript: its start and end in milliseconds (with a fraction) and its text. */
data class SubtitleCue(
    val startMs: Double,
    val endMs: Double,
    val text: String,
)

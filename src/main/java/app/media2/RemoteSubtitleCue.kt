/*
 * Holds one subtitle cue: its time span, id, text and a singing flag.
 */
package app.media2

data class RemoteSubtitleCue(
    val startMs: Long, val endMs: Long, val id: String, val text: String,
    val singing: Boolean
)

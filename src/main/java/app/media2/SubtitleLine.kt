/*
 * One subtitle cue: its text and its start and end times in milliseconds.
 */
package app.media2

data class SubtitleLine(
    @JvmField val startMs: Long,
    val text: String,
    @JvmField val endMs: Long,
) {
    override fun toString(): String = "PhoneSubtitleLine(startMs=$startMs, text=$text, endMs=$endMs)"
}

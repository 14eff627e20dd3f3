package app.media2

import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The subtitles' text colour (PhoneSubtitleSheet's Color section): a fixed colour, or Custom, the
 * colour of the three red, green and blue levels (0 to 1) that SubtitleStyleApplier and
 * SubtitleStyler hand to [resolve].
 */
enum class SubtitleColor(val label: String, private val fixed: Color?) {
    White("White", Color.White),
    Yellow("Yellow", Color(0xFFFFE14D)),
    Cyan("Cyan", Color(0xFF4DE1FF)),
    Custom("Custom", null),
    ;

    @JvmName("resolve")
    fun resolve(red: Float, green: Float, blue: Float): Color =
        fixed ?: Color(red.coerceIn(0f, 1f), green.coerceIn(0f, 1f), blue.coerceIn(0f, 1f))

    companion object {
        /** A colour as [resolve] gives it to Java (its packed value), as an ARGB int. */
        @JvmStatic
        fun toArgb(color: Long): Int = Color(color.toULong()).toArgb()
    }
}

/** The subtitles' typeface (PhoneSubtitleSheet's Font section). */
enum class SubtitleFont(val label: String, @JvmField val typeface: Typeface) {
    Default("Default", Typeface.DEFAULT),
    Serif("Serif", Typeface.SERIF),
    Mono("Mono", Typeface.MONOSPACE),
}

package app.media2

import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The subtitles' text colour (PhoneSubtitleSheet's Color section): a fixed colour, or Custom, the
 * colour of the three levels (0 to 1) that SubtitleStyleApplier and SubtitleStyler hand to
 * [resolve] and PlayerSheetContent's sliders set: the hue (a fraction of a turn), the brightness
 * and the opacity.
 */
enum class SubtitleColor(val label: String, private val fixed: Color?) {
    White("White", Color.White),
    Yellow("Yellow", Color(0xFFFFE14D)),
    Cyan("Cyan", Color(0xFF4DE1FF)),
    Custom("Custom", null),
    ;

    @JvmName("resolve")
    fun resolve(hue: Float, brightness: Float, opacity: Float): Color =
        fixed ?: Color.hsv(hue.coerceIn(0f, 1f) * 360f, 1f, brightness.coerceIn(0f, 1f), opacity.coerceIn(0f, 1f))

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

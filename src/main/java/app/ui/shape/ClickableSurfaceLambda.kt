/*
 * Holds the arguments of one TV Material Text call as raw fields so composition can replay it.
 * Color, font size, letter spacing and line height are stored as packed Long values and overflow
 * as an Int, and invoke rebuilds the value classes from them. The file-level suppression gives
 * access to the Compose constructors this rebuilding uses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.shape

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.tv.material3.Text
import app.media2.ComposerCalls

class ClickableSurfaceLambda(
    @JvmField val text: String,
    @JvmField val modifier: Modifier,
    @JvmField val color: Long,
    @JvmField val fontSize: Long,
    @JvmField val fontWeight: FontWeight?,
    @JvmField val fontFamily: FontFamily?,
    @JvmField val letterSpacing: Long,
    @JvmField val textDecoration: TextDecoration?,
    @JvmField val lineHeight: Long,
    @JvmField val overflow: Int,
    @JvmField val softWrap: Boolean,
    @JvmField val maxLines: Int,
    @JvmField val minLines: Int,
    @JvmField val onTextLayout: (TextLayoutResult) -> Unit,
    @JvmField val textStyle: TextStyle,
    @JvmField val flags: Int,
    @JvmField val scrollState: Int,
    @JvmField val defaults: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Restart lambda of TV Material's Text: it calls Text again with the captured arguments and the
     * given composer. p1 is not used.
     */
    override fun invoke(p0: Composer, p1: Int) {
        val n = updateChangedFlags(flags or 1)
        val i = updateChangedFlags(scrollState)
        // Only the composer comes from the call; text, style and callbacks all come from the
        // captured fields, so a replay uses the values from when this lambda was made.
        ComposerCalls.run(p0) {
            // Each stored number goes back into its wrapper bit for bit: Color(color.toULong())
            // keeps the packed color, and TextUnit(fontSize) keeps both the unit type and the
            // number, so nothing is rounded or converted.
            Text(
                text, modifier, Color(color.toULong()), TextUnit(fontSize), fontWeight = fontWeight,
                fontFamily = fontFamily, letterSpacing = TextUnit(letterSpacing), textDecoration = textDecoration,
                lineHeight = TextUnit(lineHeight), overflow = TextOverflow(overflow), softWrap = softWrap,
                maxLines = maxLines, minLines = minLines, onTextLayout = onTextLayout, style = textStyle,
            )
        }
    }
}

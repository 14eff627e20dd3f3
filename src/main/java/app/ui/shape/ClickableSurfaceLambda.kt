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
     * Restart lambda: it calls updateClickableSurface again with the captured arguments and the
     * given composer. p1 is not used.
     */
    override fun invoke(p0: Composer, p1: Int) {
        // Bit 0 is set on the first flag word only. scrollState goes through updateChangedFlags as
        // is, and defaults is passed unchanged.
        val n = updateChangedFlags(flags or 1)
        val i = updateChangedFlags(scrollState)
        updateClickableSurface(
            text, modifier, color, fontSize, fontWeight, fontFamily, letterSpacing,
            textDecoration, lineHeight, overflow, softWrap, maxLines, minLines,
            onTextLayout, textStyle, p0, n, i, defaults,
        )
    }
}

package app.ui.shape

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Icon
import app.media2.ComposerCalls

class ContentLambda(
    @JvmField val vectorTheme: Any,
    @JvmField val adaptiveScheme: String?,
    @JvmField val state: Modifier,
    @JvmField val scale: Long,
    @JvmField val flags: Int,
    @JvmField val index: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(p0: Composer, p1: Int) {
        val n = p0
        // Only the first flag word gets bit 0 set. p1 is not used.
        val i = updateChangedFlags(flags or 1)
        when (index) {
            // Index 0 casts vectorTheme to ImageVector and any other index casts it to Painter. A
            // mismatched type throws ClassCastException.
            // TV Material's Icon with an image vector or a painter; scale is the tint.
            0 -> ComposerCalls.run(n) { Icon(vectorTheme as ImageVector, adaptiveScheme, state, Color(scale.toULong())) }
            else -> ComposerCalls.run(n) { Icon(vectorTheme as Painter, adaptiveScheme, state, Color(scale.toULong())) }
        }
    }
}

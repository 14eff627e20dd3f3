package app.ui.shape

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.internal.Lambda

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
            0 -> VectorIcon(vectorTheme as ImageVector, adaptiveScheme, state, scale, n, i)
            else -> PainterIcon(vectorTheme as Painter, adaptiveScheme, state, scale, n, i)
        }
    }
}

package app.ui.shape

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ClickableSurfaceContent(
    @JvmField val onClick: () -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val content: () -> Unit,
    @JvmField val enabled: Boolean,
    @JvmField val elevation: Float,
    @JvmField val shadowElevation: ClickableSurfaceShape,
    @JvmField val colors: ClickableSurfaceColors,
    @JvmField val scale: ClickableSurfaceScale,
    @JvmField val border: ClickableSurfaceBorder,
    @JvmField val glow: ClickableSurfaceGlow,
    @JvmField val body: (Any?, Composer, Int) -> Unit,
    @JvmField val flags: Int,
    @JvmField val scrollState: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Restart lambda that calls ClickableSurface again with the captured arguments. p1 is ignored,
     * and bit 0 is set on the first flag word only.
     */
    override fun invoke(p0: Composer, p1: Int) {
        val n = updateChangedFlags(flags or 1)
        val i = updateChangedFlags(scrollState)
        ClickableSurface(
            onClick, modifier, content, enabled, elevation, shadowElevation,
            colors, scale, border, glow, body, p0, n, i,
        )
    }
}

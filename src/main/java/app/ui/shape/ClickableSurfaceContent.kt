/*
 * Captures every argument of one TV Material clickable Surface call so composition can replay it;
 * invoke runs Surface again inside ComposerCalls.run with the composer it receives and the stored
 * values in their stored order.
 */
package app.ui.shape

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceGlow
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.Surface
import app.media2.ComposerCalls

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
     * Restart lambda that calls TV Material's clickable Surface again with the captured arguments. p1 is ignored,
     * and bit 0 is set on the first flag word only.
     */
    override fun invoke(p0: Composer, p1: Int) {
        val n = updateChangedFlags(flags or 1)
        val i = updateChangedFlags(scrollState)
        @Suppress("UNCHECKED_CAST")
        val surfaceContent = body as @Composable BoxScope.() -> Unit
        ComposerCalls.run(p0) {
            // elevation is kept as a plain Float and turns back into Dp here, so 4f is passed as
            // 4.dp.
            Surface(
                onClick, modifier, content, enabled, elevation.dp, shadowElevation,
                colors, scale, border, glow, surfaceContent,
            )
        }
    }
}

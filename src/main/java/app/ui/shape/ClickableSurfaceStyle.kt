/*
 * Captures the arguments of one TV Material SurfaceImpl call so composition can replay it; invoke
 * runs that call again through ComposerCalls.run with the composer it is given.
 */
package app.ui.shape

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Glow
import androidx.tv.material3.SurfaceImpl
import app.media2.ComposerCalls

class ClickableSurfaceStyle(
    @JvmField val modifier: Modifier,
    @JvmField val enabled: Boolean,
    @JvmField val key: Shape,
    @JvmField val onEdit: Long,
    @JvmField val cancel: Long,
    @JvmField val netRxBytesPerSecond: Float,
    @JvmField val onBypassChange: Border?,
    @JvmField val onEnabledChange: Glow,
    @JvmField val validColor: Float,
    @JvmField val onSortOrderChange: MutableInteractionSource?,
    @JvmField val onRename: (Any?, Composer, Int) -> Unit,
    @JvmField val flags: Int,
    @JvmField val scrollState: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * p1 is not read; only the composer comes from the call and everything else is the captured
     * state.
     */
    override fun invoke(p0: Composer, p1: Int) {
        val n = updateChangedFlags(flags or 1)
        val i = updateChangedFlags(scrollState)
        @Suppress("UNCHECKED_CAST")
        val content = onRename as @Composable BoxScope.() -> Unit
        ComposerCalls.run(p0) {
            // onEdit and cancel are packed colors rebuilt bit for bit, and validColor becomes Dp,
            // so 2f is passed as 2.dp.
            SurfaceImpl(
                modifier, enabled, key, Color(onEdit.toULong()), Color(cancel.toULong()),
                netRxBytesPerSecond, onBypassChange, onEnabledChange,
                validColor.dp, onSortOrderChange, content,
            )
        }
    }
}

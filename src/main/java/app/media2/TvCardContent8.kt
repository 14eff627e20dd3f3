package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of ControlsOverlayContent's surface: its icon and label in a row, white while the
 * button holds focus (focusedState), dimmed while it is disabled. index is the button's kind as
 * ControlsOverlayContent hands it on; one layout serves every kind.
 */
class TvCardContent8(
    val iconSize: Float,
    val icon: ImageVector,
    val label: String,
    val enabled: Boolean,
    val labelSize: Float,
    val index: Int,
    val focusedState: MutableState<*>,
) : Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return@run
        }
        val color = if (focusedState.value == true) Color.White else Color(if (ThemeState.isDark) 0xFFF5F6F8 else 0xFF0B0B0C)
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp).alpha(if (enabled) 1f else 0.42f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.tv.material3.Icon(icon, null, Modifier.size(iconSize.dp), color)
            androidx.tv.material3.Text(label, color = color, fontSize = labelSize.sp)
        }
    }
}

/*
 * Draws a close icon centered in a full-width box whose height is the given size in dp, tinted by
 * focus and theme. The skip check and all drawing run inside ComposerCalls.run.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close

class TvCardContent3(
    val label: String,
    val size: Float,
    val focused: Boolean,
) : Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return@run
        }

        Box(
            modifier = Modifier.fillMaxWidth().height(size.dp),
            contentAlignment = Alignment.Center
        ) {
            val icon = Icons.Filled.Close
            // Focus always wins with white; unfocused, the tint is a light tone on the dark theme
            // and a near-black tone on the light theme.
            val textColor = if (focused) Color.White else Color(if (ThemeState.isDark) 0xFFF5F6F8 else 0xFF0B0B0C)
            // The icon is 60 % of the box height, so size 40 gives a 24 dp square.
            val contentModifier = Modifier.size((size * 0.6f).dp)
            // label becomes the icon's content description.
            androidx.tv.material3.Icon(icon, label, contentModifier, textColor)
        }
    }
}

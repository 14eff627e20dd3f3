/*
 * Draws the centred content of a TV card: an optional icon, a spacer and a single bold line of
 * translated label text, all tinted with one colour. Variant 0 gets slightly larger padding, icon,
 * gap and font than every other variant and has a fixed colour. Other variants pick one of two
 * colours depending on ChannelPanel.enabled. A remembered LabelLayoutCallback receives the text
 * layout result.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.BoxScope

class TvCardContent12(
    private val icon: ImageVector?,
    private val label: String,
    private val onClick: Function2<*, *, *>,
    private val variant: Int,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The colour is computed once per call and shared by the icon tint and the text.
        val textColor =
            if (this.variant == 0) {
                Color(4294967295L)
            } else if (ChannelPanel.enabled) {
                Color(4294309624L)
            } else {
                Color(4278913804L)
            }
        val variant = this.variant
        val icon = this.icon
        val label = this.label
        val onClick = this.onClick
        // The row fills the card width and centres its children, with 12 dp of side padding for
        // variant 0 and 10 dp otherwise.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = if (variant == 0) 12.dp else 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without an icon the spacer is skipped too, so the label sits centred on its own.
            icon?.let {
                Icon(
                    imageVector = it,
                    contentDescription = null,
                    modifier = Modifier.size(if (variant == 0) 18.dp else 17.dp),
                    tint = textColor,
                )
                Spacer(modifier = Modifier.width(if (variant == 0) 7.dp else 6.dp))
            }
            // Only the displayed text is translated; the callback below is built with the raw
            // label.
            val text = StringResources.translate(label)
            // Keyed on onClick, label and variant, so a change of variant rebuilds the callback
            // with its own 2 or 3.
            val onTextLayout = remember(onClick, label, variant) {
                // The cast is unchecked and assumes onClick takes a String and a Boolean, so a
                // wrong function type fails only when the callback calls it.
                @Suppress("UNCHECKED_CAST")
                LabelLayoutCallback(onClick as (String, Boolean) -> Unit, label, if (variant == 0) 2 else 3)
            }
            Text(
                text = text,
                color = textColor,
                fontSize = FontSizes.scaled(if (variant == 0) 13 else 12),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                onTextLayout = onTextLayout,
            )
        }
    }
}

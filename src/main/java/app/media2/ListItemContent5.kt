/*
 * Draws one lazy-list row from items[index] in one of two layouts chosen by mode, marks it
 * selected if selectedKeys holds its key, and hands the item to onClick when tapped.
 */
package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class ListItemContent5(
    private val mode: Int,
    private val items: List<Any>,
    private val selectedKeys: Set<Any>,
    private val onClick: (Any) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        when (mode) {
            // Mode 0 expects Strings in items, and the label itself is both the selection key and
            // the click argument.
            0 -> {
                val label = items[index] as String
                Row(Modifier.fillMaxWidth().clickable { onClick(label) }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // With onCheckedChange null, only the row's clickable reacts to taps, so the
                    // checkbox just mirrors selection.
                    Checkbox(
                        selectedKeys.contains(label),
                        onCheckedChange = null,
                    )
                    // The colour is one of two fixed ARGB values picked by AppTheme.isDark, and
                    // long labels stop at two lines with an ellipsis.
                    Text(
                        label,
                        color = Color(if (AppTheme.isDark) 4294309624 else 4278913804),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
            else -> {
                // Any other mode expects MediaItem; selection is keyed by its id, while onClick
                // receives the whole item.
                val channel = items[index] as MediaItem
                MediaItemRow(channel, selectedKeys.contains(channel.id), { onClick(channel) })
            }
        }
    }
}

/*
 * Draws a one-line info chip: a gesture icon, a label and a trailing icon in a row at least 44dp
 * high, all tinted with the same color. Color(color.toULong()) reads the Long as Compose's packed
 * color value rather than as an ARGB int.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class InfoCardComposable(
    private val color: Long,
    private val label: String,
    private val compact: Boolean
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.heightIn(min = 44.dp).padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both icons pass a null contentDescription, so accessibility services announce only
            // the label.
            Icon(
                imageVector = AppIcons.GestureIcon(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(color.toULong())
            )
            // The label is capped at 200dp when compact and 230dp otherwise, and longer text is
            // cut off with an ellipsis on its single line.
            Text(
                text = label,
                modifier = Modifier.widthIn(
                    max = (if (compact) 200 else 230).dp
                ),
                color = Color(color.toULong()),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Icon(
                imageVector = InfoTrailingIcon(),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(color.toULong())
            )
        }
    }
}

/*
 * Draws the inside of a focusable TV card. Kind 0 passes the work to ChannelRenderer.CardLabel;
 * every other kind draws a localized text label in a box.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Content of a FocusableTvCard. Kind 0 shows the channel card label; any other kind shows
// a padded label whose colour follows focusedState.
@Composable
fun FocusableCardContent(
    kind: Int,
    label: String,
    focusedState: MutableState<Boolean>,
) {
    when (kind) {
        0 -> ChannelRenderer.CardLabel(focusedState, label)
        else -> {
            // Reading the state through the delegate inside the composable makes it recompose when
            // focus changes, so the colour switches at once.
            val focused by focusedState
            // The box is full width with 18 dp of side padding, and the text is centred vertically
            // at the start edge.
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Black on focus and white otherwise, at 18 sp.
                Text(
                    text = StringResources.localized(label),
                    color = if (focused) Color.Black else Color.White,
                    fontSize = 18.sp,
                )
            }
        }
    }
}

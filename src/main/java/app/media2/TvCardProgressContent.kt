/*
 * Draws a compact card row with a history icon, a one-line title and a thin progress bar along the
 * bottom. It is a BoxScope extension, so the caller places it inside its own Box. Being focused or
 * having selectedState set switches every colour from the white scheme to the black one. The state
 * is only read here, never written.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

@Composable
fun BoxScope.TvCardProgressContent(focused: Boolean, item: RayCinemaMediaItem, selectedState: MutableState<Boolean>, progress: Float) {
    // Either source is enough to show the selected look.
    val selected = focused || selectedState.value
    // The 164 by 30 dp box fixes the layout the bar's offsets below are measured against.
    Box(modifier = Modifier.size(164.dp, 30.dp), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.fillMaxSize().padding(start = 9.dp, end = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon keeps a 0.68 alpha in both schemes.
            val iconColor = if (!selected) Color.White else Color.Black
            Icon(
                imageVector = Icons.Filled.History,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = iconColor.copy(alpha = 0.68f)
            )
            val textColor = if (!selected) Color.White else Color.Black
            // Weight 1 gives the title all the width left after the icon. Titles longer than that
            // are cut with an ellipsis on one line.
            Text(
                text = item.title,
                modifier = Modifier.weight(1f),
                color = textColor,
                fontSize = 10.5.sp,
                lineHeight = 10.5.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Progress track along the bottom of the card
        val trackColor = if (!selected) Color.White.copy(alpha = 0.2f) else Color.Black.copy(alpha = 0.18f)
        // The track starts 9 dp in and is 146 dp wide, so it ends at 155 dp and leaves 9 dp on the
        // right of the 164 dp card.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 9.dp)
                .width(146.dp)
                .height(2.5.dp)
                .background(trackColor, RoundedCornerShape(1.5.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // On the selected card the fill uses 0.82 alpha, while the unselected fill is fully
            // opaque.
            val indicatorColor = if (!selected) Color.White else Color.Black.copy(alpha = 0.82f)
            // The fraction is clamped to 0..1, so 0.5 fills 73 dp of the 146 dp track. A value of
            // 1.4 fills the whole track, and a negative value draws nothing.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .height(2.5.dp)
                    .background(indicatorColor, RoundedCornerShape(1.5.dp))
            )
        }
    }
}

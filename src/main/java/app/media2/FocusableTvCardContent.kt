/*
 * Draws one fixed-size TV card row: a history icon and a one-line title and, only while the card
 * is selected, a thin two-layer progress track along its bottom edge. Icon and title colours
 * switch from white to dark whenever the card is selected or focused, so they stay readable on a
 * highlighted card. The caller owns all state: focused is read here and never written, and both
 * progress values arrive already computed.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of a FocusableTvCard: icon and title, plus two progress bars when selected.
@Composable
fun FocusableTvCardContent(
    selected: Boolean,
    item: MediaItem,
    focused: MutableState<Boolean>,
    accentProgress: Float,
    progress: Float
) {
    Box(modifier = Modifier.size(164.dp, 30.dp)) {
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.History,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = (if (!selected && !focused.value) Color.White else Color.Black).copy(alpha = 0.68f)
            )
            // Live items get a prefix, so a live item titled News shows as LIVE • News.
            val displayTitle = if (item.liveChannel != null) "LIVE \u2022 " + item.title else item.title
            Text(
                text = displayTitle,
                color = if (!selected && !focused.value) Color.White else Color(0xFF05070B),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        if (selected) {
            // Padding comes before fillMaxWidth, so the track spans 164 - 2 × 9 = 146 dp, and both
            // fills below are fractions of that width.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 9.dp)
                    .fillMaxWidth()
                    .height(2.5.dp)
                    .background(Color.Black.copy(alpha = 0.18f), RoundedCornerShape(1.5.dp))
            ) {
                // The accent layer is drawn first and the progress layer second, so progress
                // paints over it and the accent shows only where it runs past progress. Fractions
                // are clamped, so 1.4 fills the whole track and -0.2 draws nothing.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(accentProgress.coerceIn(0f, 1f))
                        .height(2.5.dp)
                        .background(Color(0xFF88FFC1).copy(alpha = 0.65f), RoundedCornerShape(1.5.dp))
                )
                // With progress at 0.5, this fill is 73 dp wide.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress.coerceIn(0f, 1f))
                        .height(2.5.dp)
                        .background(Color.Black.copy(alpha = 0.82f), RoundedCornerShape(1.5.dp))
                )
            }
        }
    }
}

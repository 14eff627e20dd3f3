/*
 * Lays out one row of a TV card: a brand indicator, an optional short label badge, the title and,
 * when variants exist, an expand chevron. Focus raises the start padding from 6dp to 24dp and
 * draws the title smaller and dimmer. A missing indicator or badge is replaced by a spacer of
 * equal width, so the title starts at the same offset either way.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BoxScope.TvCardContent6(
    hasBrand: Boolean,
    brandLabel: String,
    displayTitle: String,
    focused: Boolean,
    hasVariants: Boolean,
    expanded: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = if (focused) 24.dp else 6.dp,
                end = 6.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 12dp spacer in the else branch matches the icon size, keeping the following items in
        // place.
        if (hasBrand) {
            Icon(
                Icons.Filled.Cloud,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color(0xFF88FFC1),
            )
        } else {
            Spacer(modifier = Modifier.width(12.dp))
        }
        // An empty label gives an 18dp spacer, the same width as the badge box.
        if (brandLabel.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .size(18.dp, 18.dp)
                    .background(
                        Color.White.copy(alpha = 0.12f),
                        RoundedCornerShape(3.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = brandLabel,
                    fontSize = 10.sp,
                )
            }
        } else {
            Spacer(modifier = Modifier.width(18.dp))
        }
        // Weight 1f gives the title all width left after the fixed-size items, which pushes any
        // chevron to the row's end.
        Text(
            text = formatTitle(displayTitle),
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = if (focused) 0.86f else 1f),
            fontSize = if (focused) 10.5.sp else 11.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
        )
        if (hasVariants) {
            // Shows ExpandLess while expanded and ExpandMore otherwise; the description includes
            // the title so each row's toggle is announced distinctly.
            Icon(
                imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = if (expanded) "Hide $displayTitle variants" else "Show $displayTitle variants",
                modifier = Modifier.size(20.dp),
                tint = Color.White.copy(alpha = 0.7f),
            )
        }
    }
}

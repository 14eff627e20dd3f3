/*
 * Draws the 36dp content strip of a TV card in a single row. The left slot shows a check image or
 * an equal-width spacer, so the following items stay aligned. An optional 18dp badge shows the
 * upper-cased catalog code until the flag image loads. The translated title and an optional
 * subtitle take the remaining width, and an optional chevron at the end shows the expanded state.
 */
package app.media2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.garronor.ray.R
import java.util.Locale

/**
 * expanded has three states: null hides the chevron, while true and false set its rotation and
 * content description.
 */
@Composable
fun BoxScope.TvCardContent(showCheck: Boolean, showBadge: Boolean, expanded: Boolean?, tagInfo: RayLanguage?, title: String, subtitle: String?) {
    Row(
        modifier = Modifier.fillMaxWidth().height(36.dp).padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showCheck) {
            Box(
                modifier = Modifier.width(15.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ray_cinema_check_green),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
            }
        } else {
            // This spacer matches the 15dp check slot, so the badge and text start at the same x
            // whether or not the check shows.
            Spacer(
                modifier = Modifier.size(15.dp),
            )
        }
        if (showBadge) {
            Box(
                modifier = Modifier.size(18.dp).clip(RoundedCornerShape(3.dp)).background(Color.White.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // Because remember is keyed on flagUrl, loaded resets to false when the card shows
                // a different flag, and the code text comes back until the new image loads.
                val code = tagInfo?.flagUrl
                // Set once the badge image has loaded; hides the text fallback
                val loaded = remember(code) { mutableStateOf(false) }
                if (!loaded.value) {
                    // A null tagInfo or catalogCode gives empty text. Locale.ROOT keeps the case
                    // mapping the same on every device locale, so "en" always shows as "EN".
                    Text(
                        text = tagInfo?.catalogCode?.uppercase(Locale.ROOT) ?: "",
                        color = Color.White,
                        fontSize = 6.sp,
                        lineHeight = 9.sp,
                        maxLines = 1,
                    )
                }
                // The image is composed only for a non-blank URL; with a null or blank flagUrl,
                // loaded stays false and the text fallback remains.
                if (!tagInfo?.flagUrl.isNullOrBlank()) {
                    val tag = tagInfo?.flagUrl
                    // onError sets loaded back to false, so a failed load after an earlier success
                    // shows the code text again.
                    AsyncImage(
                        model = tag,
                        contentDescription = null,
                        modifier = Modifier.size(width = 12.dp, height = 9.dp),
                        onSuccess = { loaded.value = true },
                        onError = { loaded.value = false },
                    )
                }
            }
        }
        // weight(1f) gives the text column all the width left after the fixed slots. maxLines 1
        // with an ellipsis cuts long text instead of growing the 36dp row.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Only the title goes through StringResources.translate; the subtitle is shown exactly
            // as given.
            Text(
                text = StringResources.translate(title),
                color = Color.White,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 13.5.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 8.5.sp,
                    lineHeight = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // The icon is rotated 90 degrees when expanded and left unrotated when collapsed, and its
        // content description follows the same flag.
        if (expanded != null) {
            Icon(
                painter = painterResource(R.drawable.ray_cinema_chevron_right),
                contentDescription = if (expanded) "Collapse variants" else "Expand variants",
                modifier = Modifier.size(10.dp).graphicsLayer { rotationZ = if (expanded) 90f else 0f },
                tint = Color.White,
            )
        }
    }
}

/*
 * Renders one of three settings rows chosen by mode. Mode 0 is a clickable card with a lock icon,
 * a title, a subtitle and an On/Off badge. The other modes are ToggleSettingsRow entries for the
 * cloud and nearby features. Each branch reports taps by building a StringCallbackAction from
 * onToggle and a fixed key string. That action is remembered, so the same object is reused across
 * recompositions until its keys change.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** List item contents: 0 is the advanced gestures card, 1 the Ray Cloud toggle, other values the nearby PC toggle. */
@Composable
fun RayFeatureListItems(mode: Int, enabled: Boolean, onToggle: (String) -> Unit) {
    when (mode) {
        0 -> {
            // This action is keyed on enabled as well as onToggle, so a new one is built whenever
            // the flag flips; the other branches key only on onToggle.
            val onClick = remember(onToggle, enabled) { StringCallbackAction(onToggle, "advanced-gestures", 0) }
            // Modifier order matters here. Clip comes before background so the fill is rounded.
            // Clickable comes before padding so the whole card, padding included, is the tap
            // target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(cardBackgroundColor())
                    .clickable(onClick = onClick)
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In this card, enabled maps to the "Off" presentation: a closed lock here, and
                // the "Off" title, subtitle and badge below.
                val icon = if (enabled) Icons.Filled.Lock else Icons.Filled.LockOpen
                // A 48dp box with 12dp padding leaves a 24dp icon. With a null contentDescription
                // it is treated as decorative, so only the texts describe the card.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp).padding(12.dp),
                    tint = primaryTextColor().copy(alpha = 0.82f)
                )
                Spacer(Modifier.width(8.dp))
                // weight(1f) gives the text column the remaining width, which keeps the badge at
                // the end of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = localizedString(if (enabled) "Advanced Gestures Off" else "Advanced Gestures On"),
                        color = primaryTextColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = localizedString(
                            if (enabled) "Extra playback shortcuts are off." else "Extra playback shortcuts are active."
                        ),
                        color = secondaryTextColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Text(
                    text = localizedString(if (enabled) "Off" else "On"),
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(badgeBackgroundColor())
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = primaryTextColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // The cloud row receives the negated flag, so enabled == true shows its toggle as off; the
        // nearby row passes the flag unchanged.
        1 -> {
            val onClick = remember(onToggle) { StringCallbackAction(onToggle, "cloud", 0) }
            ToggleSettingsRow(
                title = "Ray Cloud",
                enabled = !enabled,
                compact = false,
                description = "Create subtitles online",
                onToggle = onClick
            )
        }
        else -> {
            // Reached for every mode other than 0 and 1, negative values included.
            val onClick = remember(onToggle) { StringCallbackAction(onToggle, "nearby", 0) }
            ToggleSettingsRow(
                title = "Nearby Ray PC",
                enabled = enabled,
                compact = false,
                description = "Send audio to a PC on this network",
                onToggle = onClick
            )
        }
    }
}

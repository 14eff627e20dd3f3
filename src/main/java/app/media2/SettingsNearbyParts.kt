package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names RayFeatureListItems.kt calls (its rows and their colours), and the nearby PC picker
// the Nearby Ray PC row opens from the settings' subtitle page.

/** The gestures card's background. */
@Composable
fun cardBackgroundColor(): Color = SyncUtils.surfaceColor()

/** The gestures card's On/Off badge. */
@Composable
fun badgeBackgroundColor(): Color = SyncUtils.containerColor()

/** A settings row with a title, a description and a switch; the whole row toggles. */
@Composable
fun ToggleSettingsRow(title: String, enabled: Boolean, compact: Boolean, description: String?, onToggle: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(SyncUtils.surfaceColor())
            .clickable(onClick = onToggle)
            .padding(if (compact) 10.dp else 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(localizedString(title), color = SyncUtils.textColor(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            if (description != null) {
                Text(localizedString(description), color = SyncUtils.secondaryTextColor(), fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
        }
        Switch(checked = enabled, onCheckedChange = { onToggle() })
    }
}

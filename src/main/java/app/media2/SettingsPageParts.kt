package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The sections of the settings sheet and screen, in the order they are listed. */
enum class SettingsSection(val title: String) {
    Plan("Plan"),
    Subtitles("Subtitles"),
    Controls("Controls"),
    Guardian("Guardian"),
    Appearance("Appearance"),
    Account("Account"),
    Support("Support"),
    Legal("Legal"),
    Debug("Debug"),
}

/** The icon the player controls page shows beside each timeout choice. */
object DrawerUtils {
    val Default: ImageVector get() = Icons.Filled.Timer
}

/**
 * One choice of a settings page (ThemeOptions, PlaybackControlsSettings call it as a plain
 * composable): a rounded card with its icon, title and description, lighter when selected and
 * marked "Selected"; a disabled choice is faded and can't be clicked. The form SettingsScreens.kt
 * writes with an explicit composer stays out with that file.
 */
@Composable
fun PlanOption(
    icon: ImageVector?,
    title: String,
    description: String,
    selected: Boolean,
    showIconBackground: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val dark = ChannelPanel.isDarkTheme
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) Color(if (dark) 0xFF1D1E1E else 0xFFEFF2F6) else Color(if (dark) 0xFF191919 else 0xFFFFFFFF))
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.46f)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconBox = if (showIconBackground) {
            Modifier.size(42.dp).background(Color(if (dark) 0xFF252525 else 0xFFF1F2F5), CircleShape)
        } else {
            Modifier.size(42.dp)
        }
        Box(iconBox, contentAlignment = Alignment.Center) {
            if (icon != null) Icon(icon, null, Modifier.size(18.dp), ChannelPanel.secondaryTextColor())
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(localized(title), color = ChannelPanel.primaryTextColor(), fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text(localized(description), color = ChannelPanel.secondaryTextColor(), fontSize = 13.sp)
        }
        if (selected) {
            Icon(Icons.Filled.CheckCircle, "Selected", Modifier.size(18.dp), ChannelPanel.primaryTextColor())
        }
    }
}

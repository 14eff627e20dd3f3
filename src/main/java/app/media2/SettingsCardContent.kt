/*
 * Fills a Guardian settings card with rows for the given section, reading every value from one
 * RayGuardianProfile.
 */
package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.media2.GuardianCardSection as SettingsSection

@Composable
internal fun ColumnScope.SettingsCardContent(
    section: SettingsSection,
    state: RayGuardianProfile,
) {
    when (section) {
    SettingsSection.Parental -> {
        infoRow("Protection", if (state.active) "On" else "Off", trailingOn = true)
        // Only a profile type exactly equal to "kids" gets the first text. Any other type gets the
        // adult-channel explanation.
        Text(
            translate(if (state.type == "kids") "Guardian stays on for a Kids profile." else "Adult-labelled IPTV channels are hidden while Guardian is on."),
            color = if (BuildFlags.darkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 13.sp,
        )
    }
    SettingsSection.About -> {
        infoRow("Preset", toFilterLabel(state.preset), trailingOn = true)
        // Only the first character is capitalised, so "strict" is shown as "Strict".
        infoRow("Strictness", state.strictness.replaceFirstChar { it.uppercase() })
    }
}
}

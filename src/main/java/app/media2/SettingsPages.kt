package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

// The settings pages' pieces that compile as written, moved unchanged out of SettingsScreens.kt
// (which stays out of the build): the appearance choices, the player controls page and the rows,
// titles and cards the pages are made of.

@Composable
fun ThemeOptions(themeMode: String, onSelect: (String) -> Unit) {
    // Selection matches the stored strings "system", "light" and "dark" exactly. Any other value
    // leaves no option marked.
    PlanOption(Icons.Filled.BrightnessAuto, "Automatic", "Follow this device's appearance.", themeMode == "system", false) { onSelect("system") }
    PlanOption(Icons.Filled.LightMode, "Light", "Use a brighter interface across Ray.", themeMode == "light", false) { onSelect("light") }
    PlanOption(Icons.Filled.DarkMode, "Dark", "Use a darker interface across Ray.", themeMode == "dark", false) { onSelect("dark") }
}

@Composable
fun LabeledValue(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        // Only the label goes through translate; the value is shown exactly as passed.
        Text(
            text = translate(label),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun StatusRow(value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = translate("Status"),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 15.sp,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun PlaybackControlsSettings() {
    val context = LocalContext.current
    // Keyed on context, so a new PlaybackPreferences is built only when the context changes.
    val preferences = remember(context) { PlaybackPreferences(context) }
    // The state holds what preferences returns, not what was clicked. After each click it is
    // reloaded, so the selection shown is the stored value.
    val state = remember { mutableStateOf(preferences.loadControls()) }
    val selectedOption = state.value.preferences

    Text(
        text = translate("How long the playback controls remain visible after remote or touch input."),
        color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )

    SectionTitle("Player controls")

    // There is one option per enum value, in declaration order. Always gets a fixed description;
    // every other value names its own label, lowercased.
    PlaybackControlsTimeout.values().forEach { option ->
        PlanOption(
            icon = DrawerUtils.Default,
            title = option.label,
            description = if (option == PlaybackControlsTimeout.Always) {
                "Keep playback controls on screen."
            } else {
                "Hide controls after ${option.label.lowercase()}."
            },
            selected = selectedOption == option,
            onClick = {
                preferences.saveControls(option)
                state.value = preferences.loadControls()
            },
        )
    }
}

@Composable
fun InfoRow(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = translate(label),
            color = if (SyncUtils.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96),
            fontSize = 15.sp,
        )
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun SectionTitle(text: String) {
    // The text is translated before uppercasing, so the lookup uses the key as written.
    // Uppercasing follows the device's default locale.
    Text(
        text = translate(text).uppercase(Locale.getDefault()),
        modifier = Modifier.padding(top = 8.dp),
        color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** The card, drawn through Settings.SettingsCard (its restart is the first commit's IntDispatchLambda, kind 0). */
@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit) =
    Settings.SettingsCard(content as? ComposableLambda ?: rememberComposableLambda(-1_243_861_772, true, content), currentComposer, 0)

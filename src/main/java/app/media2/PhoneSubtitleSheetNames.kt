package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names PhoneSubtitleSheet calls: its screen report, its titled sections and their rows.

object ScreenTracker {
    /** Reports the view of the sheet or screen [screen] once, as ScreenTracking does for screens. */
    @Composable
    fun track(overlay: Boolean, screen: String) {
        LaunchedEffect(screen) { Analytics.recordInfo("screen_view", mapOf("screen" to screen, "overlay" to overlay)) }
    }
}

/** One section of a settings sheet: its [title] over its rows. */
@Composable
fun ChannelRenderer.SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(Strings.localized(title), color = AppColors.textPrimary(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/** The Font section's row: one chip a typeface, the chosen one marked; a tap hands it to [onChange]. */
@Composable
fun SubtitleFontChoices(selected: SubtitleFont, onChange: (Any?) -> Any?) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (choice in SubtitleFont.entries) StyleChip(choice.label, selected == choice) { onChange(choice) }
    }
}

/** The Color section's row: the fixed colours, then Custom (its levels are PlayerSheetContent's sliders). */
@Composable
fun SubtitleColorChoices(selected: SubtitleColor, onChange: (Any?) -> Any?) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (choice in SubtitleColor.entries) StyleChip(choice.label, selected == choice) { onChange(choice) }
    }
}

@Composable
private fun StyleChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        Strings.localized(label),
        color = if (selected) AppColors.backgroundColor() else AppColors.textPrimary(),
        fontSize = 13.sp,
        modifier = Modifier
            .background(if (selected) AppColors.textPrimary() else AppColors.surface(), RoundedCornerShape(8.dp))
            .semantics { this.selected = selected }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
    )
}

/**
 * One slider of PlayerSheetContent's colour section: [icon], then a slider of [value] (0 to 1) over
 * a track drawn with the [gradient], its thumb in [thumbColor]; a move hands the value to [onChange].
 */
@Composable
fun ChannelRenderer.GradientSlider(
    icon: ImageVector,
    value: Float,
    gradient: List<Color>,
    thumbColor: Color,
    onChange: (Float) -> Unit,
) = ImportCounts.showElevatedCard(icon, value, gradient, thumbColor.value.toLong(), onChange, androidx.compose.runtime.currentComposer, 0)

@Composable
internal fun GradientSliderContent(
    icon: ImageVector,
    value: Float,
    gradient: List<Color>,
    thumbColor: Color,
    onChange: (Float) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(icon, contentDescription = null, tint = AppColors.textPrimary())
        Slider(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.weight(1f).height(28.dp)
                .background(Brush.horizontalGradient(gradient), RoundedCornerShape(14.dp)),
            colors = SliderDefaults.colors(
                thumbColor = thumbColor,
                activeTrackColor = Color.Transparent,
                inactiveTrackColor = Color.Transparent,
            ),
        )
    }
}

/** The content of PlayerSheetContent's button, which closes the colour section. */
object PlayerSheetSingletons {
    @JvmField
    val buttonContent: @Composable RowScope.() -> Unit = { Text(Strings.localized("Done"), color = Color.White) }
}

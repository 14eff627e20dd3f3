package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector

// Names the settings and notice screens use for the theme colours, the TV button, the settings row
// and the app-language state; each hands on to what stands under another name.

val TextColor: Color get() = SyncUtils.textColor()
val MutedTextColor: Color get() = SyncUtils.secondaryTextColor()
val DisabledTextColor: Color get() = SyncUtils.secondaryTextColor().copy(alpha = 0.5f)
val PanelColor: Color get() = SyncUtils.containerColor()

/** A focusable TV button: a ClickableSurface that can be disabled. */
@Composable
fun TvButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(SurfaceCornerRadius),
    containerColor: Color = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
    focusedContainerColor: Color = Color(if (isDarkTheme) 0xFF3C3C3F else 0xFFDCDCDD),
    focusedScale: Float = 1.02f,
    focusedBorderColor: Color = Color.Transparent,
    content: @Composable BoxScope.() -> Unit,
) = ClickableSurface(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    shape = shape,
    containerColor = containerColor,
    focusedContainerColor = focusedContainerColor,
    focusedScale = focusedScale,
    focusedBorderColor = focusedBorderColor,
    content = content,
)

/** A settings row with an optional value line under its title. */
@Composable
fun SettingsRow(icon: ImageVector, title: String, subtitle: String?, onClick: () -> Unit) =
    SettingRowChrome(icon, title, subtitle ?: "", onClick)

val LocalAppLocaleState: ProvidableCompositionLocal<LanguagePickerState> get() = LocalAppLocale
val LanguagePickerState.selectedLocale: String get() = selectedTag
val LanguagePickerState.locales: List<String> get() = availableTags

/*
 * Sets up the app's Compose Material 3 theme. AppTheme turns a mode string into a dark or light
 * flag and stores it in SyncUtils.enabled. It then styles the system bars and builds a colour
 * scheme whose neutral colours come from SyncUtils getters. Finally it wraps the content in
 * MaterialTheme, with typography that uses the sans family. SyncUtils.enabled is written on each
 * composition before any of those colour getters are called in the same pass.
 */
package app.media2

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import io.garronor.ray.R

/**
 * Holds the font families as singletons, so every AppTheme composition reuses the same FontFamily
 * instances instead of building new ones.
 */
object AppThemeDefaults {
    /**
     * Six entries with weights 300, 400, 500, 600, 700 and 900 (no 800), all backed by the same
     * font resource; a request for an unlisted weight goes through Compose's closest-weight
     * matching.
     */
    val sansFontFamily: FontFamily = FontFamily(
        listOf(
            Font(R.font.geist, weight = FontWeight(300), style = FontStyle.Normal),
            Font(R.font.geist, weight = FontWeight(400), style = FontStyle.Normal),
            Font(R.font.geist, weight = FontWeight(500), style = FontStyle.Normal),
            Font(R.font.geist, weight = FontWeight(600), style = FontStyle.Normal),
            Font(R.font.geist, weight = FontWeight(700), style = FontStyle.Normal),
            Font(R.font.geist, weight = FontWeight(900), style = FontStyle.Normal),
        )
    )

    /**
     * Only weights 400, 500 and 700 are declared here, all backed by one resource.
     */
    val monoFontFamily: FontFamily = FontFamily(
        listOf(
            Font(R.font.geist_mono, weight = FontWeight(400), style = FontStyle.Normal),
            Font(R.font.geist_mono, weight = FontWeight(500), style = FontStyle.Normal),
            Font(R.font.geist_mono, weight = FontWeight(700), style = FontStyle.Normal),
        )
    )
}

@Composable
fun AppTheme(mode: String = "system", content: @Composable () -> Unit) {
    // The match is case-insensitive, so "Dark" and "DARK" both force dark; any other string,
    // including the default "system" and an empty string, follows the device setting.
    val darkTheme = when (mode.lowercase()) {
        "dark" -> true
        "light" -> false
        else -> isSystemInDarkTheme()
    }

    // This is a shared mutable field written on every recomposition, so whatever reads it sees the
    // most recently composed theme.
    SyncUtils.enabled = darkTheme

    val view = LocalView.current
    // In edit mode (layout previews) there is no real window, so system-bar styling is skipped
    // there.
    if (!view.isInEditMode) {
        // Keyed on both view and darkTheme, so a new styler is built whenever either changes;
        // SideEffect then calls it after each successful composition, not during composition.
        val styler = remember(view, darkTheme) { SystemBarsStyler(view, 1, darkTheme) }
        SideEffect { styler.invoke() }
    }

    // Both branches pass identical arguments; only the base scheme differs, so roles not listed
    // here (secondary, tertiary and the rest) take the Material dark or light defaults.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = Color(0xFF107EF2),
            onPrimary = Color(0xFFFFFFFF),
            background = SyncUtils.backgroundColor(),
            onBackground = SyncUtils.textColor(),
            surface = SyncUtils.surfaceColor(),
            onSurface = SyncUtils.textColor(),
            surfaceVariant = SyncUtils.surfaceColor(),
            onSurfaceVariant = SyncUtils.secondaryTextColor(),
            error = Color(0xFFFF453A),
            onError = Color(0xFFFFFFFF),
            outline = SyncUtils.outlineColor()
        )
    } else {
        lightColorScheme(
            primary = Color(0xFF107EF2),
            onPrimary = Color(0xFFFFFFFF),
            background = SyncUtils.backgroundColor(),
            onBackground = SyncUtils.textColor(),
            surface = SyncUtils.surfaceColor(),
            onSurface = SyncUtils.textColor(),
            surfaceVariant = SyncUtils.surfaceColor(),
            onSurfaceVariant = SyncUtils.secondaryTextColor(),
            error = Color(0xFFFF453A),
            onError = Color(0xFFFFFFFF),
            outline = SyncUtils.outlineColor()
        )
    }

    // Material defaults with only the font family swapped in
    val defaultTypography = Typography()
    // All fifteen Material 3 text roles are listed; any role left out would keep the default font
    // family rather than the sans family.
    val typography = Typography(
        displayLarge = defaultTypography.displayLarge.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        displayMedium = defaultTypography.displayMedium.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        displaySmall = defaultTypography.displaySmall.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        headlineLarge = defaultTypography.headlineLarge.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        headlineMedium = defaultTypography.headlineMedium.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        headlineSmall = defaultTypography.headlineSmall.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        titleLarge = defaultTypography.titleLarge.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        titleMedium = defaultTypography.titleMedium.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        titleSmall = defaultTypography.titleSmall.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        bodyLarge = defaultTypography.bodyLarge.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        bodyMedium = defaultTypography.bodyMedium.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        bodySmall = defaultTypography.bodySmall.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        labelLarge = defaultTypography.labelLarge.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        labelMedium = defaultTypography.labelMedium.copy(fontFamily = AppThemeDefaults.sansFontFamily),
        labelSmall = defaultTypography.labelSmall.copy(fontFamily = AppThemeDefaults.sansFontFamily),
    )

    // MaterialTheme supplies these values through composition locals, so only composables inside
    // content see them.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}

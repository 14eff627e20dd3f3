package app.media2

import androidx.compose.ui.graphics.Color

// The names under which screens read the dark-theme flag and the colour roles of SyncUtils.

val isDarkTheme: Boolean get() = SyncUtils.enabled

object AppColors {
    val isDark: Boolean get() = SyncUtils.enabled
    val accent: Color get() = SyncUtils.accentColor()
    val background: Color get() = SyncUtils.backgroundColor()
    val card: Color get() = SyncUtils.surfaceColor()
    val surface: Color get() = SyncUtils.surfaceColor()
    val field: Color get() = SyncUtils.fieldColor()
    val fieldBorder: Color get() = SyncUtils.outlineColor()
    val secondaryButton: Color get() = SyncUtils.containerColor()
    val textPrimary: Color get() = SyncUtils.textColor()
    val textSecondary: Color get() = SyncUtils.secondaryTextColor()
    val secondaryText: Color get() = SyncUtils.secondaryTextColor()

    fun backgroundColor(): Color = SyncUtils.backgroundColor()
    fun card(): Color = SyncUtils.surfaceColor()
    fun cardBackground(): Color = SyncUtils.surfaceColor()
    fun surface(): Color = SyncUtils.surfaceColor()
    fun surfaceColor(): Color = SyncUtils.surfaceColor()
    fun container(): Color = SyncUtils.containerColor()
    fun buttonBackground(): Color = SyncUtils.containerColor()
    fun codeBackground(): Color = SyncUtils.fieldColor()
    fun textColor(): Color = SyncUtils.textColor()
    fun textPrimary(): Color = SyncUtils.textColor()
    fun textSecondary(): Color = SyncUtils.secondaryTextColor()
    fun secondaryText(): Color = SyncUtils.secondaryTextColor()
    fun mutedColor(): Color = SyncUtils.secondaryTextColor()
}

object Palette {
    val isDark: Boolean get() = SyncUtils.enabled
    val foreground: Color get() = SyncUtils.textColor()
    val outline: Color get() = SyncUtils.outlineColor()

    fun themed(dark: Long, light: Long): Color = SyncUtils.themedColor(dark, light)
    fun primaryText(): Color = SyncUtils.textColor()
    fun secondaryText(): Color = SyncUtils.secondaryTextColor()
    fun cardBackground(): Color = SyncUtils.surfaceColor()
    fun screenBackground(): Color = SyncUtils.backgroundColor()
}

object ThemeColors {
    val isDark: Boolean get() = SyncUtils.enabled
    val background: Color get() = SyncUtils.backgroundColor()
    val surfaceVariant: Color get() = SyncUtils.containerColor()
    val textPrimary: Color get() = SyncUtils.textColor()
    val textSecondary: Color get() = SyncUtils.secondaryTextColor()

    fun themedColor(dark: Long, light: Long): Color = SyncUtils.themedColor(dark, light)
    fun textPrimary(): Color = SyncUtils.textColor()
    fun textSecondary(): Color = SyncUtils.secondaryTextColor()
    fun textMuted(): Color = SyncUtils.secondaryTextColor()
    fun panelColor(): Color = SyncUtils.surfaceColor()
    fun secondaryButtonColor(): Color = SyncUtils.containerColor()
    fun accentColor(): Color = SyncUtils.accentColor()
    fun alertColor(): Color = SyncUtils.alertColor()

    /**
     * The first lambda body ComposeSingletons2 wraps (key 658304891), under the name the first
     * commit gives it. No file shows that body and nothing composes the holder's lambdas: a reading
     * from the name alone.
     */
    @JvmField val Content: ThemeColors = this
}

object BrandColors {
    val enabled: Boolean get() = SyncUtils.enabled

    fun textColor(): Color = SyncUtils.textColor()
    fun secondaryTextColor(): Color = SyncUtils.secondaryTextColor()
    fun menuColor(): Color = SyncUtils.surfaceColor()
}

object ThemeState {
    val isDark: Boolean get() = SyncUtils.enabled
    val darkMode: Boolean get() = SyncUtils.enabled
}

object ThemeFlags {
    val isDark: Boolean get() = SyncUtils.enabled
    val darkMode: Boolean get() = SyncUtils.enabled
}

object ThemePreferences {
    val isDarkTheme: Boolean get() = SyncUtils.enabled
}

object ThemeSettings {
    val isDarkTheme: Boolean get() = SyncUtils.enabled
}

object ColorPalette {
    val isDarkTheme: Boolean get() = SyncUtils.enabled

    /** The fixed grey of an icon that does not follow the theme (packed, as Java passes colours). */
    @JvmField val neutral: Long = 0xFF9BA0A8L.let { androidx.compose.ui.graphics.Color(it).value.toLong() }

    // Reading: the highlight (the channel card's favourite mark) is the app's accent colour.
    val highlight: androidx.compose.ui.graphics.Color get() = SyncUtils.accentColor()
}

/** The flag under the name of the theme; the AppTheme composable is in AppThemeDefaults.kt. */
object AppTheme {
    val isDark: Boolean get() = SyncUtils.enabled
    val darkMode: Boolean get() = SyncUtils.enabled
}

object TvTheme {
    val isDark: Boolean get() = SyncUtils.enabled
}

package app.media2

import androidx.compose.ui.text.font.FontFamily

/** The names under which screens read the Geist families of AppThemeDefaults. */
object AppFonts {
    val family: FontFamily get() = AppThemeDefaults.sansFontFamily
    val primary: FontFamily get() = AppThemeDefaults.sansFontFamily
    val secondary: FontFamily get() = AppThemeDefaults.monoFontFamily
    val monospace: FontFamily get() = AppThemeDefaults.monoFontFamily
    val idFontFamily: FontFamily get() = AppThemeDefaults.monoFontFamily
}

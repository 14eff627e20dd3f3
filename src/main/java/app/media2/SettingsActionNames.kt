package app.media2

import androidx.compose.material3.DisplayMode

/**
 * material3's date picker display mode (DisplayMode, an inline class Java can't make) boxed from
 * its value: 1 is Input, 0 Picker. SettingsActionLambda kinds 5 and 6 hand it to the picker's mode
 * change, as the picker's own toggle button does.
 */
object DatePickerModes {
    @JvmStatic
    fun of(value: Int): Any = if (value == 1) DisplayMode.Input else DisplayMode.Picker
}

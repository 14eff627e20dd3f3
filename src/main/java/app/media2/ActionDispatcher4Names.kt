package app.media2

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerFormatter
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

// The names ActionDispatcher4's kinds use.

/** Kind 1: the settings' client. */
typealias SettingsViewModel = RayApiClient

/** Kind 0: labeledRow in the compiled form its restart calls (the composer given). */
@Suppress("UNUSED_PARAMETER")
fun SettingsScreens.labeledRow(
    label: String, value: String, hint: String, enabled: Boolean, onValueChange: (String) -> Unit, onSubmit: (() -> Unit)?,
    onFocus: (() -> Unit)?, onClear: (() -> Unit)?, composer: Composer, changed: Int,
) = ComposerCalls.run(composer) { app.media2.labeledRow(label, value, hint, enabled, onValueChange, onSubmit, onFocus, onClear) }

/** Kind 2: material3's DatePicker in the compiled form its restart calls (the composer given). */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun datePickerCall(
    state: DatePickerState, modifier: Modifier, formatter: DatePickerFormatter, colors: DatePickerColors,
    title: (Composer, Int) -> Unit, headline: (Composer, Int) -> Unit, showModeToggle: Boolean, focusRequester: FocusRequester,
    composer: Composer, changed: Int,
) = ComposerCalls.run(composer) {
    DatePicker(
        state, modifier, formatter, colors, title as @Composable () -> Unit, headline as @Composable () -> Unit, showModeToggle,
        focusRequester,
    )
}

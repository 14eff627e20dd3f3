/*
 * Stores one subtitle or locale setting in a Compose state and in SharedPreferences, under a key
 * chosen by kind. The new value is passed as the single argument.
 */
package app.media2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

// Stores a subtitle setting in the state and in the preferences; kind selects the setting.
class SubtitlePrefsWriter(
    val preferences: SharedPreferences,
    val state: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 take a Boolean and the others take a String. Any other value type
                // throws ClassCastException before the state or preferences change.
                val selected = value as Boolean
                // The state is set before the preference, so the UI sees the new value while apply
                // writes it to disk in the background.
                state.value = selected
                preferences.edit().putBoolean("caption_stage", selected).apply()
            }
            1 -> {
                val selected = value as Boolean
                state.value = selected
                preferences.edit().putBoolean("continuation_ellipsis", selected).apply()
            }
            2 -> {
                val text = value as String
                state.value = text
                preferences.edit().putString("subtitle_text_color", text).apply()
            }
            3 -> {
                val text = value as String
                state.value = text
                preferences.edit().putString("subtitle_background_color", text).apply()
            }
            4 -> {
                val text = value as String
                state.value = text
                preferences.edit().putString("subtitle_layout", text).apply()
            }
            5 -> {
                val text = value as String
                state.value = text
                preferences.edit().putString("subtitle_case_template", text).apply()
            }
            else -> {
                val text = value as String
                state.value = text
                preferences.edit().putString("locale", text).apply()
            }
        }
    }
}

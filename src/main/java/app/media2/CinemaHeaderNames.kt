package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// The names showCinemaHeader (CinemaHeader.kt) calls that no file held: the theme's colours as the
// other screens' themes give them, and the header's two message buttons.

fun themeTextColor(): Color = SyncUtils.textColor()

fun themeAccentColor(): Color = SyncUtils.accentColor()

fun themeCardColor(): Color = SyncUtils.cardColor()

fun themeBorderColor(): Color = SyncUtils.themedColor(0xFF2A2A2A, 0xFFE1E3E8)

fun themedColor(dark: Long, light: Long): Color = SyncUtils.themedColor(dark, light)

/**
 * The header's message buttons: kind 1 (the information button) shows what Cinema plays, kind 2
 * (the status pill) the library's status; pressing the shown one again hides it.
 */
class StatusMessageAction(private val message: MutableState<String?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val text = when (kind) {
            1 -> "Ray Cinema plays the videos on this device and in your network folders."
            else -> "The video library is ready."
        }
        message.value = if (message.value == text) null else text
    }
}

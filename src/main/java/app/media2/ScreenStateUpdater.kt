/*
 * Writes one input into a Compose state and, in the same call, sets a second state, with the
 * integer mode choosing the cast, any digit filtering or truncation, and what the second state
 * gets (null, false, true, an empty set, a message or the input again). Modes 8 and 9 write
 * nothing and return a ResetOnDispose over both states; every other mode returns Unit.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.Locale

class ScreenStateUpdater(
    private val mode: Int,
    private val value: MutableState<Any?>,
    private val error: MutableState<Any?>,
) : (Any?) -> Any {
    override fun invoke(input: Any?): Any {
        when (mode) {
            // Keeps digits only, at most six of them, so "12a-34 567" is stored as "123456".
            0 -> { value.value = (input as String).filter { it.isDigit() }.take(6); error.value = null }
            // Only a false input sets the camera message; true leaves the second state unchanged
            // rather than clearing it.
            1 -> { input as Boolean; value.value = input; if (!input) error.value = "Camera access is needed to scan the secure TV code." }
            2 -> { value.value = (input as String).filter { it.isDigit() }.take(8); error.value = null }
            3 -> { value.value = (input as String).filter { it.isDigit() }.take(8); error.value = null }
            4 -> { value.value = input as String?; error.value = false }
            5 -> { value.value = input as GuideSection; error.value = emptySet<String>() }
            6 -> { value.value = input as AccountFilter?; error.value = true }
            7 -> { input as String?; value.value = input; error.value = input }
            // Hands both states to ResetOnDispose, mode 0 here and 1 below, without writing either
            // of them.
            8 -> return ResetOnDispose(0, value, error)
            9 -> return ResetOnDispose(1, value, error)
            10 -> { value.value = input as String; error.value = null }
            11 -> { value.value = input as String; error.value = null }
            12 -> { value.value = input as String; error.value = null }
            13 -> { value.value = input as String; error.value = null }
            // Locale.ROOT keeps upper-casing independent of the device language; the result is
            // capped at 17 characters.
            14 -> { value.value = (input as String).uppercase(Locale.ROOT).take(17); error.value = null }
            15 -> { value.value = input as AudioTrackSelection?; error.value = true }
            // Only the Custom choice writes SubtitleColor into the second state; other choices
            // keep its current value.
            16 -> { input as ColorChoice; value.value = input; if (input == ColorChoice.Custom) error.value = ColorOption.SubtitleColor }
            17 -> { value.value = input as SortOrder; error.value = false }
            18 -> { input as RayLanguage; value.value = SubtitleTarget(input.resolveCatalogCode(), input.displayName()); error.value = false }
            19 -> { value.value = (input as String).filter { it.isDigit() }.take(6); error.value = null }
            20 -> { input as Boolean; value.value = input; if (!input) error.value = "Microphone permission was not granted." }
            21 -> { value.value = input as String; error.value = false }
            else -> { value.value = CaptionStyle.values()[input as Int]; error.value = null }
        }
        return Unit
    }
}

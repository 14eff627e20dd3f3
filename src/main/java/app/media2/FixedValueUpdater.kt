/*
 * Callback that writes an incoming string into shared Compose state only while enabled is true and
 * no fixedValue is set. In every other case the value is dropped. Both mode branches behave
 * identically.
 */
package app.media2

import androidx.compose.runtime.MutableState

internal class FixedValueUpdater(
    private val enabled: Boolean,
    private val fixedValue: String?,
    private val valueState: MutableState<String?>,
    private val mode: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (mode) {
            0 -> {
                if (!enabled || fixedValue != null) return
                valueState.value = value
            }
            else -> {
                if (!enabled || fixedValue != null) return
                valueState.value = value
            }
        }
    }
}

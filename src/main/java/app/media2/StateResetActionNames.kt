package app.media2

import androidx.compose.runtime.MutableState

/** The holder of the one-value write StateResetAction kind 28 hands its state to (no file holds it). */
object RuntimeUtils {
    /** The flag's new value, written to [state] as the action's other kinds write theirs. */
    @JvmStatic
    fun prevent(state: MutableState<Any?>, value: Boolean) = setFlag(state, value)
}

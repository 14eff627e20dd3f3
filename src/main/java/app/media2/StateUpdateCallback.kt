/*
 * Indices 0 and 4 run the callback, then reset state to null or false. Indices 1 to 3 store the
 * callback's result. Indices 5 to 7 mirror focus into state and call back with a NavAction only on
 * gaining focus. Index 8 and every other index hand off to DatePickerQuestionKt.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import io.intercom.android.sdk.survey.ui.models.Answer
import io.intercom.android.sdk.survey.ui.questiontype.DatePickerQuestionKt

// Shared callback; index selects which state update runs.
class StateUpdateCallback(
    val index: Int,
    val state: MutableState<Any?>,
    val callback: (Any?) -> Any?,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                callback(value)
                state.value = null
            }
            1 -> {
                // A non-null result of another type throws ClassCastException here.
                state.value = callback(value) as List<*>?
            }
            2 -> {
                state.value = callback(value) as Set<*>?
            }
            3 -> {
                state.value = callback(value) as Set<*>?
            }
            4 -> {
                callback(value)
                state.value = false
            }
            5 -> {
                // Indices 5 to 7 expect a FocusState; any other value makes this cast throw.
                val focusState = value as FocusState
                state.value = focusState.isFocused
                if (focusState.isFocused) {
                    callback(NavAction.Home)
                }
            }
            6 -> {
                val focusState = value as FocusState
                state.value = focusState.isFocused
                if (focusState.isFocused) {
                    callback(NavAction.NoOp)
                }
            }
            7 -> {
                val focusState = value as FocusState
                state.value = focusState.isFocused
                if (focusState.isFocused) {
                    callback(NavAction.RecentTabs)
                }
            }
            // Only 8 reaches k; every other unlisted index, negatives included, goes to b.
            8 -> return DatePickerQuestionKt.k(callback, state, value as Answer)
            else -> return DatePickerQuestionKt.b(callback, state, value as Answer)
        }
        // Indices 0 to 7 return Unit; only the delegate branches return a result.
        return Unit
    }
}

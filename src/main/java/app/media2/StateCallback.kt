package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class StateCallback(
    private val mode: Int,
    private val callback: () -> Unit,
    private val state: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> when (value as Int) { 0 -> (state as MutableState<Section>).value = Section.Home; 1 -> (state as MutableState<Section>).value = Section.Channels; 2 -> callback() }
            1 -> when (value as Int) { 0 -> (state as MutableState<Scope>).value = Scope.Home; 1 -> (state as MutableState<Scope>).value = Scope.Media; 2 -> callback() }
            2 -> {
                (state as MutableState<Boolean>).value = (value as FocusState).isFocused
                if ((value as FocusState).isFocused) callback()
            }
            3 -> when (value as Int) { 0 -> (state as MutableState<Tab>).value = Tab.Home; 1 -> (state as MutableState<Tab>).value = Tab.Media; 2 -> (state as MutableState<Tab>).value = Tab.Batch; 3 -> callback() }
            else -> { (state as MutableState<Boolean>).value = value as Boolean; if (value as Boolean) callback() }
        }
    }
}

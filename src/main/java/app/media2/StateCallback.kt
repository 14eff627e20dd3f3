package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class StateCallback(
    private val mode: Int,
    private val callback: () -> Unit,
    private val state: MutableState<Any?>,
) : (Any?) -> Unit, () -> Unit {
    /** The callback-less form (FolderRowContent's Keep folder, kind 2). */
    @Suppress("UNCHECKED_CAST")
    constructor(state: MutableState<*>, mode: Int) : this(mode, {}, state as MutableState<Any?>)

    /** The form Java callers build: callback, state, kind. */
    @Suppress("UNCHECKED_CAST")
    constructor(callback: () -> Unit, state: MutableState<*>, mode: Int) : this(mode, callback, state as MutableState<Any?>)

    /** Kind 2 without an argument: the pending removal is dropped (Keep folder). */
    override fun invoke() {
        state.value = null
    }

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

    /** The tabs kinds 0, 1 and 3 select by index (the last index runs the callback). */
    enum class Section { Home, Channels }

    enum class Scope { Home, Media }

    enum class Tab { Home, Media, Batch }
}

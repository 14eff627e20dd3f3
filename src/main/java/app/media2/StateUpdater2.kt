/*
 * Writes a callback argument into a shared MutableState, with kind choosing the cast and any
 * transformation. Most kinds store the value directly. The focus kinds keep an integer marker that
 * records which field currently holds focus, and one kind returns a StateDisposer instead of
 * writing anything.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class StateUpdater2(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
        0 -> state.value = (p1 as String)
        1 -> state.value = (p1 as String)
        2 -> state.value = (p1 as String)
        // The value is uppercased, then cut to its first 17 characters, so "abc" becomes "ABC" and
        // a 20-character input loses its last 3.
        3 -> state.value = (p1 as String).uppercase().take(17)
        4 -> state.value = (p1 as String)
        5 -> state.value = (p1 as String)
        6 -> state.value = (p1 as String)
        7 -> state.value = (p1 as String)
        8 -> state.value = (p1 as GuideState?)
        9 -> state.value = (p1 as String?)
        10 -> state.value = (p1 as Boolean)
        11 -> state.value = (p1 as String)
        12 -> state.value = (p1 as Boolean)
        // The stored value is true when this node or any child has focus.
        13 -> state.value = (p1 as FocusState).let { it.isFocused || it.hasFocus }
        14 -> return StateDisposer(state, 3)
        15 -> state.value = (p1 as String?)
        16 -> state.value = (p1 as String?)
        17 -> state.value = (p1 as AccountEntry)
        18 -> state.value = (p1 as String)
        // Focus sets marker 2. Losing focus resets it to 0 only if it is still 2, so a value of 3
        // written by another field survives.
        19 -> state.setIntState(if ((p1 as FocusState).isFocused) 2 else if (state.readIntState() != 2) state.readIntState() else 0)
        // Kinds 20, 21 and 23 share marker 3, kind 22 uses 4 and kind 24 uses 1. Each branch
        // clears only its own marker when focus is lost.
        20 -> state.setIntState(if ((p1 as FocusState).isFocused) 3 else if (state.readIntState() == 3) 0 else state.readIntState())
        21 -> state.setIntState(if ((p1 as FocusState).isFocused) 3 else if (state.readIntState() == 3) 0 else state.readIntState())
        22 -> state.setIntState(if ((p1 as FocusState).isFocused) 4 else if (state.readIntState() != 4) state.readIntState() else 0)
        23 -> state.setIntState(if ((p1 as FocusState).isFocused) 3 else if (state.readIntState() == 3) 0 else state.readIntState())
        24 -> state.setIntState(if ((p1 as FocusState).isFocused) 1 else if (state.readIntState() == 1) 0 else state.readIntState())
        25 -> state.value = (p1 as GuideState?)
        26 -> state.value = (p1 as List<*>)
        27 -> state.value = (p1 as String)
        28 -> state.value = (p1 as RayChannel)
        else -> state.value = (p1 as Boolean)
        }
        return Unit
    }
}

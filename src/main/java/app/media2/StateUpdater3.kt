/*
 * One callback class whose kind, fixed at construction, picks how the argument changes the shared
 * state: toggling a value off when it repeats, overwriting it, flipping membership in a string
 * set, or recording focus. Kinds 15 and 23 return a StateDisposer, and every other kind returns
 * Unit.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.media3.ui.PlayerView

class StateUpdater3(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        when (kind) {
            // Choosing the current provider again clears it: state "a" with providerId "a" becomes
            // null.
            0 -> { val m = v as MediaSource2; state.value = if (state.value == m.providerId) null else m.providerId }
            1 -> { val t = v as String; state.value = if (state.value == t) null else t }
            2 -> state.value = v as String
            3 -> setFlag(state, v as Boolean)
            4 -> { val t = (v as String).take(80); state.value = t }
            5 -> state.value = v as String
            // Flips membership: with {"x"}, "x" gives an empty set and "y" gives {"x", "y"}. The
            // state must already hold a Set.
            6 -> { val t = v as String; val set = state.value as Set<String>; state.value = if (t in set) set - t else set + t }
            7 -> state.value = true
            8 -> state.value = false
            // Only gaining focus sets true; losing focus leaves the state as is, unlike kind 26.
            9 -> { if ((v as FocusState).isFocused) state.value = true }
            10 -> { if ((v as FocusState).isFocused) state.value = false }
            11 -> state.value = v as Boolean
            12 -> { val a = v as () -> Unit; state.value = a }
            13 -> { val b = v as () -> Unit; state.value = b }
            14 -> { val h = v as String; state.value = h }
            15 -> return StateDisposer(state, 5)
            16 -> state.value = v as String
            17 -> state.value = v as String
            18 -> state.value = v as String
            19 -> state.value = v as String
            20 -> state.value = v as String
            21 -> state.value = v as Boolean
            22 -> state.value = v as String
            23 -> return StateDisposer(state, 6)
            24 -> state.value = v as String
            25 -> state.value = v as String
            26 -> state.value = (v as FocusState).isFocused
            // Nothing is stored here, and a null view is skipped.
            27 -> (state.value as PlayerView?)?.showController()
            28 -> { state.value = (v as FocusState).isFocused }
            else -> { val k = v as String; val set = state.value as Set<String>; state.value = if (k in set) set - k else set + k }
        }
        return Unit
    }
}

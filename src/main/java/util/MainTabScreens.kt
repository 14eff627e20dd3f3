package util

import androidx.compose.runtime.MutableState

// Names NavigationLambda calls that no other file of the first commit holds, written from its calls.

object MainTabScreens {
    /** Stores [current] plus [step] in [state] (NavigationLambda cases 10 and 12: a counter's next value). */
    @JvmStatic
    fun setVelocityY(current: Number, step: Int, state: MutableState<Any?>) {
        state.value = current.toInt() + step
    }
}

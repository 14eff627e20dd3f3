package counters

import state.CounterState

/** Adds to a counter's value (DispatchTask kind 28 counts one up). */
object Counters {
    fun add(value: Number, delta: Int, state: CounterState) {
        state.value = value.toLong() + delta
    }
}

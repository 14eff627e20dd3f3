package state

/** A counter's current value (DispatchTask kind 28). */
interface CounterState {
    var value: Any?
}

package state

/** A value that one piece of code sets and another reads and clears later. */
class MutableValue<T>(var value: T)

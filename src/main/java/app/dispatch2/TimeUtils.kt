package app.dispatch2

/** A pointer position packed as a Long (ReceiverFunction kind 0's argument). */
class TimeUtils(@JvmField val value: Long)

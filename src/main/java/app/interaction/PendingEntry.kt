package app.interaction

/** An interaction a controller started and has not ended yet (ReceiverFunction kind 26). */
interface PendingEntry

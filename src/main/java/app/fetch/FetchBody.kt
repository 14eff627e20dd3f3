package app.fetch

/** A topic subscriber as HolderWrapper's success kind reads it: its store, its sync flag and its sync. */
interface FetchBody {
    val store: FetchStore
    val syncScheduled: Boolean
    fun syncWithDelay(delaySeconds: Long)
}

/** The subscriber's queue of pending topic operations; null when none is left. */
interface FetchStore {
    fun nextOperation(): Any?
}

package app.gestures

import androidx.collection.MutableScatterSet
import app.interaction.PendingEntry
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A node that holds the interactions it started (ReceiverFunction kind 26): on deactivation each
 * pending one is ended in its own task and the set is cleared.
 */
abstract class PlayerController {
    @JvmField val pending = MutableScatterSet<PendingEntry>()
    abstract val source: Any?

    abstract fun scope(): CoroutineScope

    abstract fun activate()

    abstract fun deactivate()

    /** Ends [entry] at its source. */
    abstract suspend fun end(entry: PendingEntry)
}

/** Ends one pending interaction of [controller]. */
class PendingEntryTask(
    private val controller: PlayerController,
    private val entry: PendingEntry,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.end(entry)
    }
}

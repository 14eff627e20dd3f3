package app.media2

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// The names TourLoadContinuation.kt uses that no other file holds, written from its calls.

// Reading: a subtitle sheet resolved to its content: loadSubtitleList reads its entries and its text on IO
// and binds its audio source to the content; only those three are called on it.
interface ResolvedSubtitleSheet {
    val audioSource: String?
    fun entries(): List<Any?>
    fun text(): String
}

// Reading: the request key active on the client now is its stored account's key (SourceMatchPredicate kind 1's).
fun RayApiClient.Companion.activeKey(client: RayApiClient): String = storedAccountKey(client)

// Reading: `source.current()` keyed as SourceMatchPredicate kind 0 keys `store.current()`.
val RayApiClient.source: RayStore get() = store

fun RayApiClient.keyFor(account: RayAccount?): String = LanguageCache.keyOf(account)

/** collectTourState's snapshot reader (kind 13 is the one that file makes). */
internal class SnapshotProducer(
    private val kind: Int,
    private val grid: LazyGridState,
    private val stateB: MutableState<Any?>,
    private val stateA: MutableState<Any?>,
    private val stateC: MutableState<Any?>,
) : () -> TourGridSnapshot {
    // Reading: kind 13 reads the grid's first visible item with the three states it is given, so snapshotFlow
    // emits again when any of them changes.
    override fun invoke(): TourGridSnapshot = TourGridSnapshot(grid.firstVisibleItemIndex, stateB.value, stateA.value, stateC.value)
}

/** What SnapshotProducer kind 13 reads, in the order it is given the states. */
internal data class TourGridSnapshot(val firstVisibleIndex: Int, val b: Any?, val a: Any?, val c: Any?)

/** collectTourState's collector of those snapshots. */
internal class StateCollector(
    @Suppress("unused") private val context: Context,
    private val enabled: Boolean,
    @Suppress("unused") private val stateC: MutableState<Any?>,
    private val stateD: MutableState<Any?>,
    private val stateE: MutableState<Any?>,
    @Suppress("unused") private val stateA: MutableState<Any?>,
) : FlowCollector<TourGridSnapshot> {
    // Reading: while enabled, each new snapshot is published: the grid's first visible item to stateD and the
    // snapshot to stateE (stateA and stateC are the producer's own, read into the snapshot; not written here).
    override suspend fun emit(value: TourGridSnapshot) {
        if (!enabled) return
        stateD.value = value.firstVisibleIndex
        stateE.value = value
    }
}

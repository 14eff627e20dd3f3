package app.period

import androidx.media3.exoplayer.source.TrackGroupArray

/**
 * A media period made of parts that prepare on their own (TypedHolder's prepare kind): the count of
 * parts still preparing, its track groups once all are prepared, and the callback told.
 */
class LazyItemsHolder(@JvmField val parts: Array<PeriodPart>, @JvmField val callback: Callback) {
    @JvmField var pendingPrepareCount = parts.size
    @JvmField var trackGroups: TrackGroupArray? = null

    interface Callback {
        fun onPrepared(period: LazyItemsHolder)
        fun onContinueLoadingRequested(period: LazyItemsHolder)
    }
}

/** One part of a [LazyItemsHolder]: its track groups, readable once it is prepared. */
open class PeriodPart(@JvmField val groups: TrackGroupArray) {
    @JvmField var prepared = false

    fun assertPrepared() {
        check(prepared)
    }
}

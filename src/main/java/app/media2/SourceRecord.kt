package app.media2

/**
 * A channel source's sync record as the source lists read it (FilterState kinds 6 and 7,
 * ListItemContent2, ActionInvoker): its sync state, the update still waiting to be sent and the
 * videos and series pinned from it.
 */
data class SourceRecord(
    val id: String,
    val syncState: String,
    val pendingUpdate: String? = null,
    val excluded: Boolean = false,
    val pinnedVideoIds: List<String> = emptyList(),
    val pinnedSeriesIds: List<String> = emptyList(),
)

object SourceRecordChecks {
    /** A source the user left out of syncing. */
    @JvmStatic
    fun isExcluded(record: SourceRecord): Boolean = record.excluded
}

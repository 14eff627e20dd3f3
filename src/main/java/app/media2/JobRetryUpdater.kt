/*
 * Applies a cancel (id 0) or a retry (any other id) to the one record in an IndexedList whose id
 * and tag match type and tag. The record is replaced in place with a copy built by source.
 */
package app.media2

import java.util.UUID

class JobRetryUpdater(
    val source: UploadTransferManager,
    val type: Int,
    val tag: String,
    val id: Int,
) : (IndexedList) -> Any? {
    override operator fun invoke(db: IndexedList): Any? = when (id) {
        0 -> cancelMatching(db)
        else -> retryMatching(db)
    }

    /**
     * singleOrNull yields null for zero or several matches, so duplicate records make both
     * operations no-ops.
     */
    private fun singleMatch(db: IndexedList): UploadTransferRecord? =
        db.items
            .filter { it.id == type && it.tag == tag }
            .singleOrNull()

    private fun cancelMatching(db: IndexedList): Boolean {
        val matching = singleMatch(db) ?: return false
        // Cancelling an already cancelled record still reports success, while other records that
        // are not queued are left unchanged.
        if (matching.state == RecordState.Cancelled) return true
        if (!matching.isQueued) return false
        db.items[db.items.indexOf(matching)] = source.copyRecord(matching, RecordState.Cancelled)
        return true
    }

    private fun retryMatching(db: IndexedList): UploadTransferRecord? {
        val matching = singleMatch(db) ?: return null
        val nextRetryCount = matching.retryCount
        // A retryCount of 7 still passes and becomes 8, and at 8 the retry is refused.
        if (!source.isLive(matching) || nextRetryCount >= 8) return null
        val attempt = source.copyRecord(
            source = matching,
            sessionId = UUID.randomUUID().toString(),
            retryCount = nextRetryCount + 1,
        )
        db.items[db.items.indexOf(matching)] = attempt
        return attempt
    }
}

/*
 * Attaches a subtitle transfer's journal record to a coroutine context. Code inside the coroutine
 * can then confirm it still owns the transfer and decide whether a failure may be retried.
 */
package app.media2

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import app.media2.ImportCounts as ChannelRenderer

class SubtitleTransferElement(
    val owner: TransferJournal,
    val record: UploadTransferRecord
) : AbstractCoroutineContextElement(Key) {
    /**
     * Set once when the element is built; it is true only if the record was Ready at that moment.
     */
    val ready = AtomicBoolean(record.state == RecordState.Ready)

    companion object Key : CoroutineContext.Key<SubtitleTransferElement>

    fun checkOwnership() {
        if (!owner.withLock(DownloadRecordMatcher(record, owner, 0), false)) {
            // Kotlin coroutines treat this exception type as cancellation, not failure, so losing
            // ownership stops the coroutine quietly.
            throw CancellationException("Subtitle transfer ownership ended")
        }
    }

    fun isRetryable(error: Exception): Boolean {
        // Because of short-circuiting, claim is attempted only when the record started Ready.
        if (!ready.get() || !owner.claim(record)) return false
        return when (error) {
            is ConnectionInterruptedException -> true
            is CloudSubtitleException -> ChannelRenderer.isRetryableStatus(error.statusCode) && error.backendCode != "TOO_MANY_UPLOAD_SESSIONS"
            else -> false
        }
    }
}

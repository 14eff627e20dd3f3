/*
 * Runs one step on an optional transfer element chosen by mode: 0 checks ownership, 1 marks the
 * record Ready and then sets its ready flag, others mark it Completed; a null element does
 * nothing.
 */
package app.media2

import java.util.concurrent.CancellationException

class SubtitleTransferAction(
    private val target: SubtitleTransferElement?,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> target?.checkOwnership()
            1 -> target?.let {
                val owner = it.owner
                val record = it.record
                // A false result from the owner's locked update means ownership ended, so the step
                // aborts before the ready flag is set.
                if (!(owner.withLock(RecordStatusUpdate(2, record, TransferStatus.Ready, owner), true) as Boolean)) {
                    throw CancellationException("Subtitle transfer ownership ended")
                }
                it.ready.set(true)
            }
            else -> target?.let {
                val owner = it.owner
                val record = it.record
                if (!(owner.withLock(RecordStatusUpdate(2, record, TransferStatus.Completed, owner), true) as Boolean)) {
                    throw CancellationException("Subtitle transfer ownership ended")
                }
            }
        }
    }
}

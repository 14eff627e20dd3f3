/*
 * Runs one of two checks on a source import, chosen by kind. Kind 0 calls setCancelled with the
 * plan's current cancelled flag, but only when the stored plan has this fingerprint's generation
 * and no attempts. Every other kind runs a sequence of cancellation checks and returns the current
 * generation paired with the channel. Each failed check throws CancellationException, which stops
 * the caller's coroutine.
 */
package app.media2

import app.dispatch2.DispatchLambda
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ensureActive

class SourceSyncCheck(
    private val params: SourceImport,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val source = params
                val journal = source.journal as PartsRepository
                val sourceId = source.sourceId
                val sourceKey = source.sourceKey
                val fingerprint = source.fingerprint
                val plan = journal.getRecord(sourceId, sourceKey)
                // A missing record, a different generation or any existing attempt leaves the
                // journal untouched.
                if (plan != null && plan.generation == fingerprint && plan.attempts.isEmpty()) {
                    journal.setCancelled(sourceId, sourceKey, fingerprint, plan.cancelled)
                }
                return Unit
            }
            else -> {
                val source = params
                val context = source.context
                val sourceKey = source.sourceKey
                val sourceId = source.sourceId
                val journal = source.journal
                val expectedGeneration = source.tag

                context.ensureActive()
                // Comparing with false means a null result from activeCheck counts as still
                // active.
                if (source.activeCheck() == false) throw CancellationException("Source account changed.")

                // A null tag skips both generation comparisons.
                if (expectedGeneration != null) {
                    val plan = (journal as PartsRepository).getRecord(sourceId, sourceKey)
                    if (plan?.generation != expectedGeneration) throw CancellationException("Source import changed.")
                }

                val channel = source.tokenProvider() as RayChannelSource?
                if (channel?.reasonCode == "source_delete_pending") throw CancellationException("Source removal is pending.")

                val repository = journal as PartsRepository
                // The generation is read again inside a transaction and compared again, so a
                // change after the earlier getRecord read still cancels.
                val generation = (repository.runInTransaction(DispatchLambda(25, repository, sourceId, sourceKey)) as RaySourceCreationPlan).generation
                if (expectedGeneration != null && generation != expectedGeneration) throw CancellationException("Source import changed.")

                return Pair(generation, channel)
            }
        }
    }
}

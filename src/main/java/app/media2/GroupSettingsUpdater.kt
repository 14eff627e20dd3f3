/*
 * Moves a channel group in the local catalogue while holding BillingUtils.lock. When a remote
 * channel is connected, it first queues a group-scope preference mutation with a fresh request id.
 * The move runs through groups.performAction with a DistinctContinuation, and a non-null result
 * clears the repository's dirty flag and is returned.
 */
package app.media2

import java.util.UUID

class GroupSettingsUpdater(
    val channel: RayActivationSession?,
    val repository: LanguageCache,
    val group: String,
    val slot: Int
) : (Any?, Any?, Any?) -> Any? {
    override operator fun invoke(groups: Any?, id: Any?, block: Any?): Any? {
        synchronized(BillingUtils.lock) {
            // The id exists only when channel is non-null, which is the same condition under which
            // checkNotNull reads it below.
            val pendingId = if (this.channel != null) UUID.randomUUID().toString() else null
            val remoteChannel = this.channel
            if (remoteChannel != null) {
                val queue = this.repository.pendingRequests(
                    remoteChannel.emailAddress, remoteChannel.licenseKey
                )
                // With 500 queued requests this throws before anything is submitted or moved; the
                // mutation is queued before the move, so it stays submitted even when
                // performAction returns null.
                if (queue.size >= 500) error("Channel settings queue is full. Reconnect and retry.")
                BillingUtils.submitChannelMutations(
                    queue + ChannelPreferenceMutation(
                        requestId = checkNotNull(pendingId),
                        scope = "group",
                        groupKey = BillingUtils.normalizeKeywords(this.group),
                        order = 1000000
                    )
                )
            }
            // The move is DistinctContinuation kind 1, run in one write of the catalogue.
            val moved = (groups as GroupOrderStore).performAction(
                block as Function0<Unit>,
                DistinctContinuation(this.slot, block, groups, id as String, pendingId, this.group),
                2
            ) as Long?
            if (moved != null) {
                this.repository.changes.setDirty(false)
                val remoteChannel = this.channel
                if (remoteChannel != null) {
                    this.repository.pendingRequests(
                        remoteChannel.emailAddress, remoteChannel.licenseKey
                    )
                }
            }
            return moved
        }
    }
}

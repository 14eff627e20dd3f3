/*
 * Sends queued sync changes for a session and drops each one from the queue once it is
 * acknowledged. processOperation finds the change with a given queue id, then repeatedly passes
 * the first queued change for that stream key to attemptOperation. It stops when none remain, a
 * send fails or canRun is false. Guard keys in the shared pendingKeys set, touched only under
 * BillingUtils.lock, stop the same stream or queue id from being worked on twice at once.
 */
package app.media2

import app.dispatch.SyncQueueStore
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CancellationException

class SyncRetryQueue(
    val store: SyncQueueStore,
    val canRun: (Any?) -> Any?,
    val sender: (Any?, Any?) -> Any?,
) {
    companion object {
        /**
         * The set lives in the companion, so every instance shares it; the "target:" prefix keeps
         * stream guards apart from queue-id guards.
         */
        val pendingKeys = LinkedHashSet<String>()
    }

    fun processOperation(session: RayActivationSession, s: String) {
        val streamKey = synchronized(BillingUtils.lock) {
            store.loadQueue(session).firstOrNull { it.resolveQueueId() == s }?.streamKey()
        } ?: return
        val guard = listOf("target:", MediaUtils.computeLicenseKey(session.emailAddress, session.licenseKey), ":", streamKey).joinToString("")
        if (!synchronized(BillingUtils.lock) { pendingKeys.add(guard) }) return
        // Cleared once the guard key has already been released inside the lock.
        var blocked = true
        try {
            repeat(500) {
                if (!(canRun(session) as Boolean)) return
                val change = synchronized(BillingUtils.lock) {
                    store.loadQueue(session).firstOrNull { it.streamKey() == streamKey }.also {
                        // The guard is removed in the same lock as the empty lookup, so a new
                        // caller can claim the stream as soon as its queue is seen empty.
                        if (it == null) {
                            pendingKeys.remove(guard)
                            blocked = false
                        }
                    }
                } ?: return
                if (!attemptOperation(session, change.resolveQueueId())) return
                change.resolveQueueId() == s
            }
        } finally {
            if (blocked) {
                synchronized(BillingUtils.lock) { pendingKeys.remove(guard) }
            }
        }
    }

    fun attemptOperation(session: RayActivationSession, s: String): Boolean {
        val guard = "${MediaUtils.computeLicenseKey(session.emailAddress, session.licenseKey)}:$s"
        if (!synchronized(BillingUtils.lock) { pendingKeys.add(guard) }) return false
        try {
            if (!(canRun(session) as Boolean)) return false
            var change = synchronized(BillingUtils.lock) {
                val working = store.loadQueue(session).toMutableList()
                val idx = working.indexOfFirst { it.resolveQueueId() == s }
                // This return leaves the whole method; the lock is released and the finally block
                // drops the guard.
                if (idx < 0) return false
                // Pins the queue id and, if none was set yet, records the stream's current stored
                // revision as the expected one.
                val updated = working[idx].let { it.copy(queueId = s, expectedRevision = it.expectedRevision ?: store.revision(session, it.streamKey())) }
                validateRequest(updated)
                working[idx] = updated
                store.saveQueue(session, working)
                updated
            }
            repeat(2) { attempt ->
                if (!(canRun(session) as Boolean)) return false
                try {
                    val obj = sender.invoke(session, change) as JSONObject
                    if (!(canRun(session) as Boolean)) return false
                    val ack = BillingUtils.parseChannelSettingAck(obj, change)
                    // canRun is checked again under the lock so nothing is saved for a stopped
                    // session. The stored revision only moves forward: local 5 with ack 7 stores
                    // 7, while local 9 with ack 7 keeps 9.
                    synchronized(BillingUtils.lock) {
                        if (!(canRun(session) as Boolean)) return false
                        (store.client as RayApiClient).store.saveRevisions(session.emailAddress, session.licenseKey, mapOf(change.streamKey() to maxOf(store.revision(session, change.streamKey()), ack.revision)))
                        store.saveQueue(session, store.loadQueue(session).filterNot { it.resolveQueueId() == s })
                    }
                    return true
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    val conflict = e as? HttpStatusException
                    val advanced = conflict?.httpStatus
                    // Only the first attempt may retry, and only on a sync_revision_conflict whose
                    // httpStatus is non-negative and below Int.MAX_VALUE.
                    if (attempt == 0 && conflict?.errorCode == "sync_revision_conflict" && advanced != null && advanced in 0 until Int.MAX_VALUE && (canRun(session) as Boolean)) {
                        // Retry once under a fresh request id with the revision reported by the server.
                        change = synchronized(BillingUtils.lock) {
                            val working = store.loadQueue(session).toMutableList()
                            val idx = working.indexOfFirst { it.resolveQueueId() == s }
                            if (idx < 0) return false
                            val retried = change.copy(requestId = UUID.randomUUID().toString(), queueId = s, expectedRevision = advanced)
                            working[idx] = retried
                            store.saveQueue(session, working)
                            retried
                        }
                        return@repeat
                    }
                    // Any other failure, or a conflict on the second attempt, gives up and leaves
                    // the change queued.
                    return false
                }
            }
        } finally {
            synchronized(BillingUtils.lock) { pendingKeys.remove(guard) }
        }
        return false
    }
}

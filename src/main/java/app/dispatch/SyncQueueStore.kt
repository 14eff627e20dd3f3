package app.dispatch

import app.media2.ChannelKeys
import app.media2.ChannelPreferenceMutation
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.pendingRequests
import org.json.JSONArray
import org.json.JSONObject

/** The store SyncRetryQueue reads and writes: SessionLambda hands it the client as SessionSupplier. */
typealias SyncQueueStore = SessionSupplier

/**
 * The channel preference changes of each account that the service has not acknowledged yet, in
 * the order they were made, and the last revision the service acknowledged per stream key
 * (`ray.channels.preference-queue.v1.<account>`, `ray.channels.preference-revisions.v1.<account>`).
 * Callers hold BillingUtils.lock around a read and the write that follows it.
 */
class SessionSupplier(val client: RayApiClient) {

    private fun key(prefix: String, session: RayActivationSession) =
        prefix + ChannelKeys.storageKey(session.emailAddress, session.licenseKey)

    fun loadQueue(session: RayActivationSession): List<ChannelPreferenceMutation> =
        client.store.pendingRequests(session.emailAddress, session.licenseKey)

    fun saveQueue(session: RayActivationSession, queue: List<ChannelPreferenceMutation>) {
        client.store.prefs.edit().putString(key(QUEUE, session), JSONArray(queue.map(::toJson)).toString()).commit()
    }

    /** The last revision acknowledged for the stream, 0 before any. */
    fun revision(session: RayActivationSession, streamKey: String): Int =
        revisions(session).optInt(streamKey, 0)

    fun revisions(session: RayActivationSession): JSONObject =
        JSONObject(client.store.prefs.getString(key(REVISIONS, session), null) ?: "{}")

    private fun toJson(m: ChannelPreferenceMutation): JSONObject = JSONObject()
        .put("request_id", m.requestId).put("scope", m.scope).putOpt("backend_id", m.backendId)
        .putOpt("normalized_address_key", m.normalizedAddressKey).putOpt("group_key", m.groupKey)
        .putOpt("hidden", m.hidden).putOpt("order", m.order).putOpt("parental_locked", m.parentalLocked)
        .putOpt("queue_id", m.queueId).putOpt("expected_revision", m.expectedRevision)

    companion object {
        const val QUEUE = "ray.channels.preference-queue.v1."
        const val REVISIONS = "ray.channels.preference-revisions.v1."

        internal fun fromJson(o: JSONObject) = ChannelPreferenceMutation(
            requestId = o.getString("request_id"),
            scope = o.getString("scope"),
            backendId = o.optString("backend_id").takeIf { o.has("backend_id") },
            normalizedAddressKey = o.optString("normalized_address_key").takeIf { o.has("normalized_address_key") },
            groupKey = o.optString("group_key").takeIf { o.has("group_key") },
            hidden = if (o.has("hidden")) o.getBoolean("hidden") else null,
            order = if (o.has("order")) o.getInt("order") else null,
            parentalLocked = if (o.has("parental_locked")) o.getBoolean("parental_locked") else null,
            queueId = o.optString("queue_id").takeIf { o.has("queue_id") },
            expectedRevision = if (o.has("expected_revision")) o.getInt("expected_revision") else null,
        )
    }
}

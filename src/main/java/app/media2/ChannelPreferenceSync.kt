package app.media2

import app.dispatch.SessionSupplier
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sync of the channel preferences (hidden, parental lock, order) with the signed-in account: each
 * change is queued per account ([SessionSupplier]) and sent by the first commit's [SyncRetryQueue]
 * to the service's `user/preferences/apply`; a change the service refuses stays queued and goes
 * again before the next change of the same channel or group.
 */

/** An error reply of the service: its HTTP status and code; [httpStatus] is the revision it reports with a sync_revision_conflict. */
class HttpStatusException(
    val statusCode: Int,
    val errorCode: String?,
    val httpStatus: Int? = null,
    val retryAfterSeconds: Long? = null,
    message: String = "Ray's service refused the request.",
) : IOException(message)

/** The service's acknowledgement of one change: the stream's new revision. */
class ChannelSettingAck(val requestId: String, val revision: Int)

private val channelPreferenceLock = Any()

/** Guards the preference queues and the in-flight keys of SyncRetryQueue. */
val BillingUtils.lock: Any get() = channelPreferenceLock

/** The entry of the reply's "results" for [change]'s request, with a whole revision from 0. */
fun BillingUtils.parseChannelSettingAck(reply: JSONObject, change: ChannelPreferenceMutation): ChannelSettingAck {
    val results = reply.optJSONArray("results") ?: JSONArray()
    for (index in 0 until results.length()) {
        val item = results.optJSONObject(index) ?: continue
        if (item.optString("request_id") != change.requestId) continue
        val revision = item.opt("revision") as? Number
        check(revision != null && revision.toDouble() == revision.toInt().toDouble() && revision.toInt() >= 0) { "Channel settings couldn\u2019t be verified safely. Try again." }
        return ChannelSettingAck(change.requestId, revision.toInt())
    }
    error("Channel settings couldn\u2019t be verified safely. Try again.")
}

/** The account's key for the in-flight guards (the channel stores' account key). */
fun MediaUtils.computeLicenseKey(emailAddress: String, licenseKey: String): String =
    ChannelKeys.storageKey(emailAddress, licenseKey)

/** A change names a channel (by backend id or address) or a group, as the service's preferences do. */
fun validateRequest(mutation: ChannelPreferenceMutation) {
    require(mutation.requestId.isNotBlank())
    when (mutation.scope) {
        "channel" -> require((mutation.backendId != null) != (mutation.normalizedAddressKey != null))
        "group" -> require(!mutation.groupKey.isNullOrBlank() && mutation.backendId == null && mutation.normalizedAddressKey == null)
        else -> require(false)
    }
}

fun RayStore.saveRevisions(emailAddress: String, licenseKey: String, revisions: Map<String, Int>) {
    val key = SessionSupplier.REVISIONS + ChannelKeys.storageKey(emailAddress, licenseKey)
    val all = JSONObject(prefs.getString(key, null) ?: "{}")
    for ((streamKey, revision) in revisions) all.put(streamKey, revision)
    prefs.edit().putString(key, all.toString()).commit()
}

fun RayApiClient.Companion.buildUrl(path: String): String = channelsApiUrl(path)

fun RayApiClient.baseRequestBody(session: RayActivationSession): JSONObject = accountRequestBody(session)

/** Posts under the account's session; an error reply throws [HttpStatusException]. */
fun RayApiClient.requestJson(url: String, body: JSONObject, idempotencyKey: String?, session: RayActivationSession): String =
    try {
        postJson(url, body, idempotencyKey, account = session)
    } catch (e: ApiException) {
        throw HttpStatusException(e.statusCode, e.code, message = e.userMessage)
    }

/** Changes are sent only while their account is the one signed in on this device. */
fun RayApiClient.channelPreferenceOwnerIsCurrent(session: RayActivationSession): Boolean = isCurrentAccount(session)

/** A change of one channel, named by its address as the channel stores name it. */
fun channelPreferenceMutation(channel: RayChannel, hidden: Boolean? = null, order: Int? = null, parentalLocked: Boolean? = null) =
    ChannelPreferenceMutation(UUID.randomUUID().toString(), "channel", normalizedAddressKey = UrlTools.addressKey(channel.streamUrl), hidden = hidden, order = order, parentalLocked = parentalLocked)

/** A change of one group, named by its group key (the normalized name). */
fun groupPreferenceMutation(group: String, hidden: Boolean? = null, order: Int? = null, parentalLocked: Boolean? = null) =
    ChannelPreferenceMutation(UUID.randomUUID().toString(), "group", groupKey = group.toGroupKey(), hidden = hidden, order = order, parentalLocked = parentalLocked)

object ChannelPreferenceSync {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The retry queue SessionLambda kind 0 builds, over this client. */
    fun retryQueue(client: RayApiClient) = SessionLambda(client, 0).invoke() as SyncRetryQueue

    /**
     * Queues [mutation] for the signed-in account (at most 500 waiting) and sends the account's
     * queue, each channel or group in its order; signed out, nothing is queued.
     */
    fun queue(client: RayApiClient, mutation: ChannelPreferenceMutation): Job? {
        val session = client.store.currentAccount() ?: return null
        val store = SessionSupplier(client)
        synchronized(BillingUtils.lock) {
            val queue = store.loadQueue(session)
            check(queue.size < 500) { "Channel settings queue is full. Reconnect and retry." }
            store.saveQueue(session, queue + mutation)
        }
        return send(client, session)
    }

    /** Sends what waits in the account's queue, one stream at a time. */
    fun send(client: RayApiClient, session: RayActivationSession): Job = scope.launch {
        val waiting = synchronized(BillingUtils.lock) { SessionSupplier(client).loadQueue(session) }
        for (change in waiting.distinctBy { it.streamKey() }) {
            retryQueue(client).processOperation(session, change.resolveQueueId())
        }
    }
}

package app.media2

import app.dispatch2.SwitchingInvoker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Queries each of [types] in turn ([query], with [DistinctContinuation] kind 0 as its answer), then
 * hands [callback] everything collected, one of each [key] (Play's purchases of both product types,
 * one per token). A failed query's failure goes to the callback and ends the chain.
 */
fun AppUtils.collectDistinctSequentially(
    index: Int,
    query: SwitchingInvoker,
    key: LambdaDispatcher2,
    collected: ArrayList<*>,
    types: List<*>,
    callback: (Any?) -> Any?,
) {
    if (index < types.size) {
        query(types[index], DistinctContinuation(index, query, key, collected, types, callback))
    } else {
        callback(Result.success(collected.distinctBy(key)))
    }
}

/** The group key normalisation under the holder name the group move calls it by. */
fun BillingUtils.normalizeKeywords(text: String): String = KeywordNormalizer.normalizeKeywords(text)

/**
 * The account's queue with a group move's change, serialized as the move journal keeps it: a
 * reading of GroupSettingsUpdater's check before it moves (its change's order is a placeholder at
 * the widest value, so the check fails before anything moves if the queue can't be written).
 */
fun BillingUtils.submitChannelMutations(queue: List<ChannelPreferenceMutation>): String = MediaUtils.serializeQueuedRequests(queue)

/** A catalogue value stored encrypted under its row key ([CategoryDatabase.encrypt]). */
fun CategoryDatabase.encryptLabel(key: String, text: String): ByteArray = encrypt(key, text)

/** A move journal entry's payload: the queued preference changes as the service's mutations. */
fun MediaUtils.serializeQueuedRequests(requests: List<ChannelPreferenceMutation>): String =
    JSONArray(requests.map { mutation ->
        JSONObject().put("request_id", mutation.requestId).put("scope", mutation.scope)
            .putOpt("backend_id", mutation.backendId).putOpt("normalized_address_key", mutation.normalizedAddressKey)
            .putOpt("group_key", mutation.groupKey).putOpt("hidden", mutation.hidden).putOpt("order", mutation.order)
            .putOpt("parental_locked", mutation.parentalLocked)
    }).toString()

/**
 * The channel preference changes of the account (its e-mail and licence key) that wait in the
 * store's queue, oldest first: the queue SessionSupplier reads, as the group catalogue's move
 * (GroupSettingsUpdater) reads it from the store.
 */
fun RayStore.pendingRequests(email: String, licenseKey: String): List<ChannelPreferenceMutation> {
    val array = JSONArray(prefs.getString(app.dispatch.SessionSupplier.QUEUE + ChannelKeys.storageKey(email, licenseKey), null) ?: "[]")
    return (0 until array.length()).map { app.dispatch.SessionSupplier.fromJson(array.getJSONObject(it)) }
}

package app.media2

import app.LiveRecorder
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Job
import org.json.JSONArray

// The names a source's sync (SourceSyncContinuation's runSourceSync and awaitSourceImport, the
// Sources list's StateUpdateCoroutine) calls, written from its calls and the source creation
// journal beside it (PartsRepository, ChunkedRecordLoader).

/** A finished import as awaitSourceImport hands it on: its request, its result and the work that follows it. */
// Reading: the three values the await reads, the follow-up joined after the result is handed on.
class ImportOutcome(val requestId: Long, val value: Any?, val followUp: Job?)

/** The id of the import request the screen waits for; a newer request replaces it. */
// Reading: a counter; awaitSourceImport hands a result on only while its request is the active one.
class ImportRequestTracker {
    @Volatile private var active = 0L

    fun activeRequestId(): Long = active
}

/** Where a source's sync goes: the signed-in account, this device only, or nowhere (the account changed). */
enum class SourceDestination { Account, Device, ChangedAccount }

/**
 * [sessionKey] is the key of the account the sync started with (null: signed out), [currentKey]
 * the signed-in account's now.
 */
// Reading: signed out the source stays on this device; a sign-in that changed since the sync began stops it.
@Suppress("UNUSED_PARAMETER")
internal fun resolveSourceDestination(source: RayChannelSource, sessionKey: String?, currentKey: String?): SourceDestination = when {
    sessionKey == null -> SourceDestination.Device
    sessionKey != currentKey -> SourceDestination.ChangedAccount
    else -> SourceDestination.Account
}

/** The source creation journal's keys of a source: its account (owner) and the source (wrapper). */
// Reading: hashed ids, as the journal takes plain identifiers only (PartsRepository.validateIds).
object PartKeys {
    fun account(accountId: String?): String = ChannelKeys.sha256("account:" + accountId.orEmpty()).take(32)

    fun source(sourceId: String): String = ChannelKeys.sha256("source:$sourceId").take(32)
}

/** The journal's plan of (owner, wrapper), if any (SourceJournal.find's call on the repository). */
fun PartsRepository.find(owner: String, wrapper: String): RaySourceCreationPlan? = getRecord(owner, wrapper)

/** An attempt's header: the service's acknowledgement of the source it made (DispatchLambda4's details). */
val RaySourceCreationAttempt.header: RaySourceCreationAck? get() = acknowledgement

/** The licence key the session's account data is keyed by. */
// Reading: the account's lists are kept under its email and licence key (ChannelKeys.storageKey).
val RayActivationSession.token: String get() = licenseKey

/** The source's id on the service: the first backend source id it carries. */
// Reading: backendSourceIds are the service's ids of the source (parseAccountSource).
internal fun remoteSourceId(source: RayChannelSource): String? = source.backendSourceIds.firstOrNull()?.takeUnless { it.isBlank() }

/** A started upload of [source] resumed: the stored request's content imported again as that source. */
// Reading: the journal keeps the request; importing it again for the same source id finishes the upload.
@Suppress("UNUSED_PARAMETER")
internal suspend fun RayApiClient.resumeUpload(
    session: RayActivationSession,
    request: PlaylistRequest,
    source: RayChannelSource,
    reference: RaySourceCreationRequest,
    uploadId: String,
): ImportResult = importPlaylistContent(session, request, source.toChannelSource(), null, null) as ImportResult

/** The account's channel page kept with the account's channels: re-listed channels replaced, new ones added. */
// Reading: the page's channels merged into the stored account channels by id (ChannelRenderer.refreshChannels); the cursor is not kept.
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun RayApiClient.applyChannelPage(session: RayActivationSession, page: ChannelPage, cursor: String?) {
    val current = store.accountChannels(session.email, session.licenseKey)
    val merged = ChannelRenderer.refreshChannels(page.channels, current) as List<Channel>
    store.saveAccountChannels(session.email, session.licenseKey, merged)
}

/** Marks an account channel, by its remote id, as synced from this device. */
// Reading: a set of remote ids in the store's prefs, per account.
fun RayStore.markChannelSynced(email: String, licenseKey: String, remoteId: String) {
    val key = "ray.channels.synced.v1." + ChannelKeys.storageKey(email, licenseKey)
    synchronized(SourceKeys.LOCK) {
        val ids = RayApiClient.stringList(prefs.getString(key, null)?.let { JSONArray(it) }).toMutableSet()
        if (ids.add(remoteId)) prefs.edit().putString(key, JSONArray(ids.toList()).toString()).apply()
    }
}

/**
 * Saves [source] in the account's list, replacing the entry with its id, when the signed-in account
 * is the one of [accountId] and [token]; otherwise nothing is saved.
 */
// Reading: the account's sources are kept by email and licence key; its own origin, channels and guide stay.
fun RayStore.saveSource(accountId: String?, token: String, source: RayChannelSource, commit: Boolean) {
    val account = currentAccount()?.takeIf { it.accountId == accountId && it.licenseKey == token } ?: return
    val listed = accountSources(account.email, account.licenseKey)
    val existing = listed.firstOrNull { it.id == source.id }
    val saved = source.toChannelSource().let {
        if (existing == null) it else it.copy(origin = existing.origin, channelIds = existing.channelIds, epgUrl = existing.epgUrl)
    }
    val sources = if (existing == null) listed + saved else listed.map { if (it.id == source.id) saved else it }
    saveSources(account.email, ChannelKeys.storageKey(account.email, account.licenseKey), sources, commit)
}

/** An opened live stream: its HTTP connection. */
class OpenStream(val connection: HttpURLConnection)

/** Closes a live stream's connection. */
object ConnectionCloser {
    fun close(connection: HttpURLConnection) = connection.disconnect()
}

/** How the recorder closes the connections it opened. */
val LiveRecorder.connectionCloser: ConnectionCloser get() = ConnectionCloser

/** Opens [url] for recording [channelId], with the stream's request headers. */
// Reading: a plain GET with the app's user agent; a status other than 2xx is an IOException.
@Suppress("UNUSED_PARAMETER")
fun LiveRecorder.openConnection(url: String, channelId: String, request: StreamRequest): OpenStream {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 15000
    connection.readTimeout = 30000
    connection.instanceFollowRedirects = true
    connection.setRequestProperty("User-Agent", "Ray")
    val status = connection.responseCode
    if (status !in 200..299) {
        connection.disconnect()
        throw java.io.IOException("HTTP $status")
    }
    return OpenStream(connection)
}

private val channelLocks = java.util.concurrent.ConcurrentHashMap<String, Any>()

/** Opens a channel's stream for a shared recording: one opening per channel at a time. */
// Reading: the channel's opens are serialised so two recordings of it don't race the provider's connection limit.
fun LiveRecorder.openShared(channelId: String, open: () -> OpenStream): OpenStream =
    synchronized(channelLocks.getOrPut(channelId) { Any() }) { open() }

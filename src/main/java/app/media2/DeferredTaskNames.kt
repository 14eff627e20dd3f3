package app.media2

import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The names DeferredTask's kinds call the store, the account sync and the group locks by. */

/** The account whose synced state is kept (kind 3): the signed-in owner. */
fun RayStore.accountOwner(): RayAccountStateOwner? = currentOwner()

/** The cloud subtitle quality under the sync's names: "moonlight" (standard) or "sunlight". */
fun RayStore.cloudQuality(): String = if (prioritizeCacheSetting() == "standard") "moonlight" else "sunlight"

fun RayStore.languageCoverage(): String = fullSyncSetting()

fun RayStore.localQuality(): String = preferAutoSetting()

/** The settings are read from the preferences each time; a reload drops the session loaded with the old ones. */
fun RayStore.reloadSettings() = sessionCache.invalidate(true)

typealias RayAccountSyncedSettings = AccountSyncedSettings

/** Channels kept on this device (no account): one batch of the channel database's custom scope. */
fun RayStore.storeChannels(channels: List<*>) {
    openChannelStorage().upsertCustomChannels(channels.map { it as Channel }, UUID.randomUUID().toString(), RayStore::channelJson)
}

fun RayStore.saveForAccount(email: String, licenseKey: String, channels: List<*>) =
    saveAccountChannels(email, licenseKey, channels.map { it as Channel })

/** The channel database (kind 9 replaces a source's identified rows by generation). */
internal fun RayStore.entries(): ChannelDatabase = openChannelStorage()

internal fun ChannelDatabase.replaceIdentified(scope: String, sourceId: String, generation: String) =
    deleteStaleChannels(scope, sourceId, generation)

/** The store's cached lists (cachedList's "ray.cache." preferences). */
class StoreListCache(private val store: RayStore) {
    fun remove(key: String) = store.prefs.edit().remove("ray.cache.$key").apply()
}

val RayStore.cache: StoreListCache get() = StoreListCache(this)

/** The loaded session (kind 9 marks it stale once a source's channels changed). */
val RayStore.changes: ClientSessionCache get() = sessionCache

fun ClientSessionCache.setDirty(dirty: Boolean) = invalidate(!dirty)

typealias MoveCursor = RayGroupMoveCursor

typealias LockResult = LockedValue

/** A value produced under a lock; a null [LockedValue] itself means the lock was busy. */
class LockedValue(@JvmField val value: Any?)

/**
 * The nearby approval of a sign-in request (kind 16, DeferredTask kind 2's): the request's code is
 * claimed with the service for the signed-in [session]; the search ends either way.
 */
class RayTaskCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    private var email: Any? = null

    /**
     * Kind 1, AccountActionLambda kind 1's: the client, the account, then the e-mail change form's
     * busy, message and new-address states. A reading: the form's code asked for again, without
     * the busy check of kind 0's Send code.
     */
    constructor(api: Any?, account: Any?, busy: Any?, message: Any?, email: Any?, continuation: Continuation<*>?) :
        this(api, account, busy, message, continuation, 1) {
        this.email = email
    }

    /** The form with a trailing flag (M3uPlaylistLoader's kind 13; the flag is false there). */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, continuation: Continuation<*>?, kind: Int, @Suppress("UNUSED_PARAMETER") flag: Boolean) :
        this(first, second, third, fourth, continuation, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 19 || kind == 20) {
            // Kinds 19 and 20, ActionDispatcher5 kinds 25 and 26's: a hosted transfer's job ended (its
            // onFinished). A transfer that succeeded completes its journal record, one recovered from
            // the journal leaves the registry, and the host lets it go: the foreground service (19)
            // drops it and stops when none is left, the job service (20) finishes the job.
            val task = second as ManagedJob
            val session = (if (kind == 19) fourth else third) as SubtitleTransferElement?
            val succeeded = task.outcome.isCompleted && task.outcome.getCompletionExceptionOrNull() == null
            if (succeeded && session != null) {
                // The journal's record of the finished transfer is completed by its id and tag.
                val completeRecord = PairInvokeContinuation(session.owner, session.record, null, 0) as suspend CoroutineScope.() -> Any?
                runCatching { kotlinx.coroutines.coroutineScope(completeRecord) }
            }
            if (task.retryable) UploadNotifications.transfers.removeTransfer(task.number)
            if (kind == 19) {
                withContext(Dispatchers.Main) {
                    FlowStarter(third as io.garronor.ray.RayUploadForegroundService, first as TransferItem, null, 3).invoke(this)
                }
            } else {
                (fourth as io.garronor.ray.RayUploadJobService).runTransfer(first as JobWrapper, false)
            }
            return
        }
        if (kind == 13) {
            // Kind 13, M3uPlaylistLoader's: a channel that sends transport-stream packets is
            // recorded as they arrive (TransportRecorder) into the recorder's folder, each part
            // placed on the recorded timeline as the HLS path's segments are. A reading by shape:
            // the (String, Int) callback hears each stored part (its file's name, its sequence),
            // the (String?, Int) one the stream's end (no message, the parts stored).
            val recorder = first as PlaylistFetcher
            val onEnded = second as (String?, Int) -> Unit
            val onStored = fourth as (String, Int) -> Unit
            var stored = 0
            recorder.workDir.mkdirs()
            TransportRecorder(recorder.workDir) { }.recordTransport(third as java.io.PushbackInputStream) { part ->
                val sequence = synchronized(recorder.lock) { (recorder.segments.lastOrNull()?.sequence ?: -1L) + 1L }
                recorder.handleSegmentResult(StoredSegment(sequence, part.durationMs / 1000.0, part.file, part.discontinuity, null, 0L), true)
                recorder.refreshBufferState()
                stored++
                onStored(part.file.name, sequence.toInt())
            }
            onEnded(null, stored)
            return
        }
        if (kind == 1) {
            val busy = third as androidx.compose.runtime.MutableState<Any?>
            busy.value = true
            try {
                val address = ((email as androidx.compose.runtime.MutableState<Any?>).value as String).trim()
                val result = withContext(Dispatchers.IO) {
                    requestEmailChange(first as RayApiClient, second as RayActivationSession, (first as RayApiClient).store.identityEpoch(), address)
                }
                (fourth as androidx.compose.runtime.MutableState<Any?>).value = result.message
            } finally {
                busy.value = false
            }
            return
        }
        val api = first as RayApiClient
        val request = second as NearbySignInRequest
        val session = third as RayActivationSession
        val server = fourth as PairingServer
        try {
            withContext(Dispatchers.IO) { PairingClaimCoroutine(0, api, session, request.code).execute() }
            server.selectedDevice.value = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            server.setStatus(e.message ?: "Ray could not approve that sign-in request.")
        } finally {
            server.setSearching(false)
        }
    }
}

/**
 * The stored text of a preference and its loader (DeferredTask kind 11's flow): the stored value
 * first, then the loaded one.
 */
class JsonPairCollector(
    private val stored: String,
    private val loader: () -> Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (kotlinx.coroutines.flow.FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>) {
        collector.emit(stored)
        collector.emit(loader())
    }
}

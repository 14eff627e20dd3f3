package app.media2

import androidx.compose.runtime.MutableState
import app.media.ClientStorage
import java.io.File
import java.util.UUID
import kotlin.coroutines.coroutineContext
import org.json.JSONObject

// The names PlaylistSyncCoroutine.kt (runSync's account transaction and cloud creation, and
// SavedSubtitleLoad) uses that no other file declares.

/**
 * One playlist sync's transaction: the source creation journal's plan of the account and the
 * source, started under [requestId] as its generation, with the source as the account (or the
 * device) keeps it. A newer sync of the same source takes the plan over, so this one's checks throw.
 */
// Reading: the transaction is a SourceImport (PlayerActionTask kind 0 hands runSync's transaction on as one), its owner and wrapper the journal keys runSourceSync finds a plan by.
internal suspend fun RayApiClient.runAccountTransaction(
    account: RayActivationSession?,
    sourceId: String,
    requestId: String,
): SourceImport {
    val journal = ClientStorage.journal(store.appContext)
    val owner = PartKeys.account(account?.accountId)
    val wrapper = PartKeys.source(sourceId)
    val generation = requestId.ifBlank { UUID.randomUUID().toString() }
    journal.runInTransaction { db ->
        val plan = journal.findRecord(db, owner, wrapper)
        journal.saveSnapshot(db, RaySourceCreationPlan(owner, wrapper, generation, false, plan?.attempts.orEmpty()), plan == null)
    }
    val stored = { store.sourcesFor(account).firstOrNull { it.id == sourceId }?.toRayChannelSource() }
    return SourceImport(
        journal, owner, wrapper, generation, generation, coroutineContext,
        { account?.let { isCurrentAccount(it) } },
        stored,
        stored(),
        { _, record -> saveTransactionRecord(account, record) },
    )
}

/** Saves a transaction's record in the list of its account, or of the device when there is none. */
// Reading: the account's list through RayStore.saveSource; the device's list replaced by id, or appended.
private fun RayApiClient.saveTransactionRecord(account: RayActivationSession?, record: RayChannelSource) {
    if (account != null) {
        store.saveSource(account.accountId, account.licenseKey, record, true)
        return
    }
    val listed = store.deviceSources()
    val saved = record.toChannelSource()
    val sources = if (listed.any { it.id == record.id }) listed.map { if (it.id == record.id) saved else it } else listed + saved
    store.saveSources("device@local.invalid", "device-local-sources-v1", sources, true)
}

/** The transaction's check: it throws once the sync is cancelled, the account changed or a newer sync took the plan. */
internal fun SourceImport.ensureActive() = checkUnchanged()

/** The check made while the transaction holds its account and source's lock. */
internal fun SourceImport.verifyLock() = checkUnchanged()

/** The journal owner key (the account's) the transaction's lock is chosen by. */
internal val SourceImport.accountKey: String get() = sourceId

/** The source record the transaction last saved (or found). */
internal fun SourceImport.currentRecord(): RayChannelSource? = record

/**
 * Saves [record] as the source, then runs [cleanupTask]; checked before and after. A
 * [destructiveLocalCommit] refuses a plan that already dispatched a creation (Uncertain).
 */
// Reading: ActionTask kind 3's steps (check, plan, save through scope, task, check), the record saved as given.
internal fun SourceImport.syncRecord(record: RayChannelSource, destructiveLocalCommit: Boolean = false, cleanupTask: () -> Unit) {
    checkUnchanged()
    val plan = journal.getRecord(sourceId, sourceKey) ?: throw IllegalStateException("Required value was null.")
    if (destructiveLocalCommit && plan.attempts.isNotEmpty()) throw StateException(ErrorReason.Uncertain)
    scope(this.record, record)
    this.record = record
    cleanupTask()
    checkUnchanged()
}

/** Saves a failed sync's [record] (kept for a retry), then runs [block]. */
// Reading: syncRecord without the checks: a failure is kept even when the sync was superseded.
internal fun SourceImport.savePending(record: RayChannelSource, block: () -> Unit) {
    scope(this.record, record)
    this.record = record
    block()
}

/** Ends the transaction's work: its plan of this generation leaves the journal, nothing is left to resume. */
// Reading: only a sync that did not commit leaves a plan with attempts (runSourceSync resumes those).
internal fun SourceImport.commit() {
    checkUnchanged()
    dropPlan(requireEmpty = false)
}

/** Closes the transaction: a plan that dispatched nothing is dropped from the journal. */
// Reading: a plan of this generation without attempts holds nothing a later sync could resume.
internal fun SourceImport.close() = dropPlan(requireEmpty = true)

private fun SourceImport.dropPlan(requireEmpty: Boolean) {
    journal.runInTransaction { db ->
        val plan = journal.findRecord(db, sourceId, sourceKey)
        if (plan != null && plan.generation == fingerprint && (!requireEmpty || plan.attempts.isEmpty())) {
            db.delete("parts", "owner=? AND wrapper=?", arrayOf(sourceId, sourceKey))
            db.delete("plans", "owner=? AND wrapper=?", arrayOf(sourceId, sourceKey))
        }
    }
}

/** Locks shared by the transactions of one account and source (64 stripes). */
internal object SourceLocks {
    val locks: Array<Any> = Array(64) { Any() }
}

/** The service's refusal with its error code. */
typealias RayApiException = ApiException

// Reading: the code given is also the message the exception carries.
internal fun RayApiException(statusCode: Int, errorCode: String): ApiException = ApiException(statusCode, errorCode, errorCode)

val ApiException.errorCode: String get() = code

/** A reply of the service that could not be read. */
class UnreadableResponseException(message: String?, cause: Throwable?) : java.io.IOException(message, cause)

/** The service's answer to a source creation: accepted when active, with its imported channels. */
val RaySourceCreationAck.isAccepted: Boolean get() = active
val RaySourceCreationAck.channelCount: Int get() = imported

/**
 * Creates the source with the account's service: [onPending] once the request is kept in the
 * transaction's journal plan (from then a failure leaves the source pending), then the request sent.
 */
// Reading: the creation goes to "user/sources/create" beside the file's "user/sources/delete" and "/refresh"; the reply is the acknowledgement RaySourceCreationAck holds.
internal fun RayApiClient.syncSource(
    account: RayActivationSession?,
    transaction: SourceImport,
    request: RaySourceCreationRequest,
    onPending: () -> Unit,
): RaySourceCreationAck {
    transaction.checkUnchanged()
    transaction.journal.runInTransaction(
        DispatchLambda4(transaction.journal, transaction.sourceId, transaction.sourceKey, request, null, 7),
    )
    onPending()
    return resyncSource(account, transaction, request)
}

/** Sends a source creation (again) and reads the service's acknowledgement. */
internal fun RayApiClient.resyncSource(
    account: RayActivationSession?,
    transaction: SourceImport,
    request: RaySourceCreationRequest,
): RaySourceCreationAck {
    transaction.checkUnchanged()
    val body = accountRequestBody(checkNotNull(account))
    request.name?.let { body.put("name", it) }
    body.put(request.route.payloadKey, request.privatePayload)
    val reply = postJsonObject(RayApiClient.channelsApiUrl("user/sources/create"), body, request.toKey())
    val source = reply.optJSONObject("source") ?: reply
    return try {
        RaySourceCreationAck(
            source.getString("id"), source.getString("type"), source.optBoolean("active", true),
            source.getInt("discovered"), source.getInt("imported"), source.optLong("revision"),
        )
    } catch (e: org.json.JSONException) {
        throw UnreadableResponseException("Channel sync returned an unreadable response.", e)
    }
}

/** After a creation, the account's saved sources loaded again (the sign-in's load). */
internal fun RayApiClient.refreshSources(account: RayActivationSession?, transaction: SourceImport) {
    transaction.checkUnchanged()
    kotlinx.coroutines.runBlocking { loadSavedSources(checkNotNull(account)) }
}

/** The account's channels as the service now lists them (the first page), checked by [cancellationCheck]. */
internal fun RayApiClient.loadCloudSnapshot(account: RayActivationSession?, cancellationCheck: () -> Unit): ChannelPage {
    cancellationCheck()
    val page = fetchChannelPage(checkNotNull(account))
    cancellationCheck()
    return page
}

/** The page kept with the account's channels (SourceSyncNames' applyChannelPage). */
internal fun RayApiClient.applySnapshot(account: RayActivationSession?, snapshot: ChannelPage, cursor: String?) =
    applyChannelPage(checkNotNull(account), snapshot, cursor)

/** A failed sync's status by its error code ("Offline" for transient ones). */
internal fun RayApiClient.statusLabel(code: String): String = syncErrorStatus(code)

/** A failed sync's message by its error code, worded for channels kept here ([keepChannels]). */
internal fun RayApiClient.failureMessage(code: String, keepChannels: Boolean): String = syncErrorMessage(code, keepChannels)

/** The playlist's channels kept on this device: the account's when signed in, else the device's. */
// Reading: DeferredTask kind 10's save (the session, the client and the channels).
internal fun RayApiClient.saveLocalChannels(account: RayActivationSession?, channels: List<Channel>) {
    DeferredTask(10, account, this, ArrayList(channels)).invoke()
}

// --- SavedSubtitleLoad ---

/** The saved subtitle's file. */
val SavedSubtitle.file: File get() = File(path)

/** Its cues, read from the saved SRT file. */
fun SavedSubtitle.readCues(): List<RemoteSubtitleCue> = SrtParser.parseFile(file)

/** A subtitle download's standing: the file, its status and phase, its percent and the cues it gave. */
data class DownloadProgress(
    val name: String,
    val status: ProgressStatus,
    val phase: String,
    val percent: Int,
    val cues: List<RemoteSubtitleCue>,
)

/**
 * Whether a saved subtitle's load is still the one the player waits for: not loaded yet, and the
 * active media, subtitle and request are this load's.
 */
@Suppress("UNUSED_PARAMETER")
internal fun isSubtitleRequestCurrent(
    subtitleKey: String,
    repository: RayApiClient,
    mediaKey: String,
    requestId: String,
    loadedState: MutableState<Boolean>,
    activeMediaState: MutableState<*>,
    activeSubtitleState: MutableState<*>,
    activeRequestState: MutableState<*>,
): Boolean = !loadedState.value && activeMediaState.value == mediaKey &&
    activeSubtitleState.value == subtitleKey && activeRequestState.value == requestId

/**
 * A completed download applied to the player's states: the download, its cues and label, no
 * status message and no error.
 */
// Reading: the states by their names; the selections and language are set by the caller before.
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun applyCompletedDownload(
    session: PlaybackSession,
    downloadState: MutableState<*>,
    statusMessageState: MutableState<*>,
    selectedSubtitleState: MutableState<String?>,
    selectedMediaState: MutableState<String?>,
    languageState: MutableState<String?>,
    labelState: MutableState<*>,
    tracksState: MutableState<*>,
    cuesState: MutableState<*>,
    errorState: MutableState<*>,
    progress: DownloadProgress,
    label: String,
) {
    (downloadState as MutableState<Any?>).value = progress
    (statusMessageState as MutableState<Any?>).value = null
    (labelState as MutableState<Any?>).value = label
    (cuesState as MutableState<Any?>).value = progress.cues
    (errorState as MutableState<Any?>).value = null
}

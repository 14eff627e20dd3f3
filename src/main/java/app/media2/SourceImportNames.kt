package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import org.json.JSONObject
import kotlinx.coroutines.ensureActive

// The names the source import's and source creation's files call, joined to the classes that hold
// them under another name or written from their calls.

/** A source's address keys (SourceMembershipSnapshot's list). */
typealias OrganizationMembership = RayLocalSourceMembership

/** The running provider import's cancellation and time limit. */
typealias RayStalkerImportCancellation = ImportWatchdog
typealias FeedRequest = ImportWatchdog

/** One attempt of a source creation plan (the parts repository's record). */
typealias SourceCreationAttempt = RaySourceCreationAttempt
typealias PartRecord = RaySourceCreationAttempt

/** A source creation plan as the parts repository stores it. */
typealias RecordSnapshot = RaySourceCreationPlan

/** The service's answer to a dispatched source creation: the source made, its counts and revision. */
typealias SourceCreationAck = RaySourceCreationAck

/**
 * A loaded channel list, as StreamLoadJob reads it: the channels whose controls the lock check
 * loads (ChannelLoadLambda's result hands it on), with the page's next cursor and status line.
 * It is the page RemoteTask kind 0 answers (the submit ChannelLoadLambda's page query goes to).
 */
typealias ChannelsState = ChannelPageResult

object RayImportSessions {
    /** Throws once the import's coroutine is cancelled, or its watchdog cancelled or past its limit. */
    fun checkActive(context: CoroutineContext, cancellation: RayStalkerImportCancellation) {
        context.ensureActive()
        cancellation.checkActive()
    }
}

/** A store that callers lock on itself (SourceDeletionStore). */
interface SynchronizedObject

/** The deletion plan's intent: its id. */
val SourceDeletionPlan.intentId: String get() = id

/**
 * The service's notice that a source was deleted, as SourceDeletionStore keeps it (source_id,
 * deleted, channels_deleted, channels_detached, revision when given): another source's notice,
 * one not deleted or one older than the revision expected is corrupt.
 */
internal fun BillingUtils.parseDeletionNotice(text: String, sourceId: String, expectedRevision: Long): RaySourceDeletionAck {
    val json = JSONObject(text)
    val revision = if (json.has("revision")) json.getLong("revision") else null
    if (json.optString("source_id") != sourceId || !json.optBoolean("deleted") || (revision != null && revision < expectedRevision)) {
        SourceDeletionStore.throwCorrupt()
    }
    return RaySourceDeletionAck(sourceId, json.getLong("channels_deleted"), json.getLong("channels_detached"), revision)
}

/** An import's outcome (ImportResult prints itself as RayChannelUploadResult). */
internal typealias ChannelUploadResult = ImportResult

/** The whole response, at most [maxBytes]; a longer one fails. */
internal suspend fun ChannelRecorder.readAll(input: InputStream, maxBytes: Int): ByteArray {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(8192)
    while (true) {
        coroutineContext.ensureActive()
        val read = input.read(buffer)
        if (read < 0) break
        if (output.size() + read > maxBytes) throw IOException("The channel provider response is too large.")
        output.write(buffer, 0, read)
    }
    return output.toByteArray()
}

/** A source creation's route (RaySourceCreationRequest's name for it). */
typealias ErrorStatus = RecordKind

/** The payload field of the route: its wire name. */
val RecordKind.payloadKey: String get() = wireValue
val RecordKind.jsonKey: String get() = wireValue

/** An invalid source creation request. */
object RequestValidation {
    fun fail(): Nothing = throw IllegalArgumentException("Ray could not send this source.")
}

/** The request's key: the SHA-256 of its text, in hex. */
object HashUtils {
    fun hash(text: String): String = ChannelKeys.sha256(text)
}

/** A claim on one attempt of a source creation plan (RaySourceCreationTicket). */
typealias SourceCreationTicket = RaySourceCreationTicket

/** A stored request's key: its plan's owner, wrapper, generation and attempt (DispatchLambda4's name). */
typealias RecordKey = RaySourceCreationTicket

/** The plan's generation and attempts, and an attempt's route, request id and size, as DispatchLambda4 names them. */
val RaySourceCreationPlan.recordId: String get() = generation
val RaySourceCreationPlan.parts: List<RaySourceCreationAttempt> get() = attempts
val RaySourceCreationAttempt.kind: RecordKind get() = route
val RaySourceCreationAttempt.partId: String get() = requestId
val RaySourceCreationAttempt.size: Int get() = bytes

/** The request's digest (its key). */
internal fun RaySourceCreationRequest.digest(): String = toKey()

/** The Xtream import's client, as its incomplete-section handler names it. */
internal typealias RayXtreamImportContext = RayApiClient

/** A catalogue section of a provider import (live, movies, series). */
typealias ImportSection = AuthStore

/**
 * The items a provider import saved so far of one section of a source ([section]: the section's
 * name or content type), those stored under the import's [key] (its generation).
 */
internal fun RayStore.countSavedItems(sourceId: String, key: String, section: String): Int {
    val type = AuthStore.entries.firstOrNull { it.name == section || it.value == section }?.value ?: section
    return openChannelStorage().readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM channels WHERE scope=? AND source=? AND import_generation=? AND content_type=?",
        arrayOf(RayStore.CUSTOM_SCOPE, sourceId, key, type),
    ).use { rows -> if (rows.moveToFirst()) rows.getInt(0) else 0 }
}

/** The provider imports' shared steps (CatalogImporter, XtreamImportIncompleteHandler). */
internal object XtreamImporter {
    /** Between batches and sections: throws once the import's coroutine or watchdog stops it. */
    fun releaseSession(context: CoroutineContext, watchdog: ImportWatchdog) = RayImportSessions.checkActive(context, watchdog)

    /**
     * Keeps the import's standing ([message]: the items saved so far, or that a section is
     * incomplete and a refresh resumes it) on the source, which its card shows until an import of
     * it succeeds.
     */
    /**
     * Saves a full batch of a playlist import's entries ([batch], tagged with the source [groupId])
     * under the import's key ([baseUrl]) and empties it: [byteCount] grows by the rows that were
     * new, and the source's standing says how many are saved. An empty batch does nothing.
     */
    fun saveBatch(
        batch: ArrayList<RayChannel>, parser: RayApiClient, config: RayNormalizedXtreamAccount, baseUrl: String,
        byteCount: kotlin.jvm.internal.Ref.IntRef, itemCount: kotlin.jvm.internal.Ref.IntRef, groupId: String,
        lastEntry: kotlin.jvm.internal.Ref.ObjectRef<Any?>, tokenizer: CoroutineContext, errorSink: ImportWatchdog,
        options: RayActivationSession?,
    ) {
        if (batch.isEmpty()) return
        releaseSession(tokenizer, errorSink)
        byteCount.element += parser.store.upsertChannels(baseUrl, batch)
        batch.clear()
        reportProgress(
            groupId, config, parser, options, baseUrl, byteCount,
            "Importing \u2022 ${byteCount.element} items saved. Refresh the source to resume if interrupted.",
            lastEntry.element as JSONObject?,
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun reportProgress(
        sourceId: String, account: RayNormalizedXtreamAccount, service: RayApiClient, session: RayActivationSession?,
        key: String?, counter: kotlin.jvm.internal.Ref.IntRef, message: String, cache: JSONObject?,
    ) = service.store.markSourceFailed(sourceId, message)
}

/** The portal a Stalker import runs against, as its page import and progress report name it. */
typealias StalkerConnection = StalkerRequest
typealias FeedState = StalkerRequest

/** Where a Stalker import stands in one section's pages. */
internal typealias StalkerPageInfo = RayStalkerPageCheckpoint

/** A catalogue section's content type ("live", "movie", "series"), as the import's files name it. */
val AuthStore.code: String get() = value
val AuthStore.id: String get() = value
val AuthStore.section: String get() = value

/** The client's store, as the Stalker import's files name it (the catalogue's rows and the sources). */
internal val RayApiClient.cache: RayStore get() = store
internal val RayApiClient.androidStore: RayStore get() = store

/**
 * Stores [channels] among the account's cached channels (ActionDispatcher5 kinds 3 to 6): each takes
 * the place of a cached one with its id. A reading from the callers and the account cache.
 */
fun RayStore.putChannels(email: String, licenseKey: String, channels: List<RayChannel>) {
    val ids = channels.map { it.id }.toSet()
    saveAccountChannels(email, licenseKey, accountChannels(email, licenseKey).filter { it.id !in ids } + channels)
}

/** Drops the account's cached channels with these ids or cache keys, as [RayStore.removeChannels] does on the device. */
fun RayStore.removeChannels(email: String, licenseKey: String, ids: Set<String>) {
    val channels = accountChannels(email, licenseKey)
    val kept = channels.filter { it.id !in ids && it.cacheKey !in ids }
    if (kept.size != channels.size) saveAccountChannels(email, licenseKey, kept)
}

/** Saves one batch of an import's items under its [key] (generation); answers how many were new. */
internal fun RayStore.upsertChannels(key: String, batch: List<RayChannel>): Int =
    openChannelStorage().upsertCustomChannels(batch, key, RayStore::channelJson)

/** The items of one section ([code]) of a source that the import under [key] saved. */
internal fun RayStore.countSourceItems(sourceId: String, key: String, code: String): Int = countSavedItems(sourceId, key, code)

/**
 * A provider page's checkpoint in the import's payload under its section: the next page, the rows
 * seen, the total the provider gave and whether the section is complete.
 */
internal fun ImportCounts.applyPageCheckpoint(payload: JSONObject, section: AuthStore, page: RayStalkerPageCheckpoint) {
    payload.put(
        section.id,
        JSONObject().put("next_page", page.nextPage).put("seen_rows", page.seenRows).put("total", page.total)
            .put("page_size", page.pageSize).put("last_fingerprint", page.lastFingerprint).put("complete", page.complete),
    )
}

/** The items a section saved: its checkpoint's rows, or the count kept when its checkpoint was dropped. */
fun ImportCounts.savedCount(payload: JSONObject, section: AuthStore): Int =
    payload.optJSONObject(section.id)?.optInt("seen_rows")
        ?: payload.optJSONObject("retained_saved_counts")?.optInt(section.id) ?: 0

/** The items an import's payload says are saved, over all sections. */
fun JSONObject.countPlaylistItems(): Int = AuthStore.entries.sumOf { ImportCounts.savedCount(this, it) }

/**
 * Keeps the import's standing ([message]) on the source once at least [minimumInterval] more items
 * are saved than at its last report (always with 0).
 */
@Suppress("UNUSED_PARAMETER")
internal fun updateImportProgress(
    task: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>, sourceId: String, connection: StalkerConnection,
    repository: RayApiClient, options: RayActivationSession?, sourceName: String?, message: String, payload: JSONObject,
    minimumInterval: Int,
) {
    val saved = payload.countPlaylistItems()
    val reported = task.element.optInt("reported_items", Int.MIN_VALUE / 2)
    if (minimumInterval == 0 || saved - reported >= minimumInterval) {
        repository.store.markSourceFailed(sourceId, message)
        payload.put("reported_items", saved)
    } else {
        payload.put("reported_items", reported)
    }
}

/** Puts each section's saved count of the import's payload into [state]. */
@Suppress("UNUSED_PARAMETER")
internal fun publishChannelCounts(repository: RayApiClient, state: MutableMap<String, Any>, payloadRef: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>) {
    for (section in AuthStore.entries) state[section.id] = ImportCounts.savedCount(payloadRef.element, section)
}

/** The playlist parse's per-line check (PlaylistReaderCallback), the import's job and watchdog. */
typealias ImportWatchdogCallback = ImportCancellationCheck

/**
 * The client's active import progress as the Xtream catalogue import (CatalogImporter) publishes
 * it: the same state the other imports' progress goes to, under the current account.
 */
internal val RayApiClient.signInState: ImportProgressState get() = ImportProgressState(this)

internal class ImportProgressState(private val client: RayApiClient) {
    var value: Any?
        get() = client.activeImportState.value?.second
        set(progress) {
            client.activeImportState.value = client.currentAccountKey() to progress
        }
}

/** A provider response read as it streams in (CatalogImporter's name for streamProviderResponse). */
internal fun RayApiClient.Companion.downloadAndParse(url: String, guard: RequestGuard, maxBytes: Long, reader: (java.io.Reader) -> Any?): Any? =
    streamProviderResponse(url, guard, maxBytes, reader)

/**
 * Keeps a source's catalogue categories of one kind ("itv", "vod", "series": their ids and names,
 * in the provider's order) with the import's [key] after checking that the import still runs.
 */
internal fun RayStore.saveCategories(sourceId: String, kind: String, names: Map<String, String?>, key: String?, check: () -> Unit) {
    check()
    synchronized(this) {
        val all = prefs.getString(categoriesKey(sourceId), null)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
        all.put(kind, JSONObject().put("generation", key).put("names", JSONObject(names.mapValues { it.value ?: JSONObject.NULL })))
        prefs.edit().putString(categoriesKey(sourceId), all.toString()).apply()
    }
}

/** Where a source's catalogue categories are kept (removed with the source). */
internal fun categoriesKey(sourceId: String) = "ray.sources.xtream.categories.v1.$sourceId"

/** The rows of one content type of a source the import under [key] saved. */
internal fun RayStore.countItems(sourceId: String, key: String, type: String): Int = countSavedItems(sourceId, key, type)

/** Drops the rows of one content type of a source the import under [key] saved. */
internal fun RayStore.deleteItems(sourceId: String, key: String, type: String) =
    openChannelStorage().deleteSourceItems(sourceId, key, type)

/** Saves a batch of catalogue items (RayChannel) under the import's [key]; answers how many were new. */
internal fun RayStore.insertItems(key: String, items: List<Any>): Int = upsertChannels(key, items.map { it as RayChannel })

/**
 * One source import's standing in the source creation journal, as SourceSyncCheck reads it: the
 * journal, the source's owner and wrapper keys, the plan generation it started with
 * ([fingerprint]) and the one it expects ([tag]), its coroutine, the account check (false: another
 * account) and the source as it now stands (a RayChannelSource, or null); ActionTask kind 3 (as
 * RequestValidator) reads the source record the import last saved and the step that saves a new one
 * in its place.
 */
class SourceImport(
    val journal: PartsRepository,
    val sourceId: String,
    val sourceKey: String,
    val fingerprint: String,
    val tag: String?,
    val context: CoroutineContext,
    val activeCheck: () -> Boolean?,
    val tokenProvider: () -> Any?,
    var record: RayChannelSource?,
    val scope: (RayChannelSource?, RayChannelSource) -> Unit,
) {
    /** Holds the transaction's static steps (PlaylistSyncNames' runWithRetry). */
    companion object
}

/*
 * The Stalker import's section steps as IncompleteImportJob calls them. They were statics of the
 * class ChannelLoadCoroutine (part browse's ChannelLoadCoroutine.kt, whose class holds no such statics), so
 * the job names them without it: the standing report (every time, no interval), the items saved
 * and the sections' counts.
 */
internal fun reportStatus(
    holder: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>, sourceId: String, source: StalkerConnection, store: RayApiClient,
    account: RayActivationSession?, key: String?, message: String, state: JSONObject,
) = updateImportProgress(holder, sourceId, source, store, account, key, message, state, 0)

internal fun countItems(state: JSONObject): Int = state.countPlaylistItems()

@Suppress("UNCHECKED_CAST")
internal fun saveProgress(store: RayApiClient, counts: Map<String, Any?>, holder: kotlin.jvm.internal.Ref.ObjectRef<JSONObject>) =
    publishChannelCounts(store, counts as MutableMap<String, Any>, holder)

/** The app's event log as IncompleteImportJob names it: a warning with its attributes. */
internal object RayLog {
    fun event(message: String, attributes: Map<String, Any?>) = RayTelemetry.recordWarning(message, attributes)
}

/*
 * ImportStepJob's three kinds call the client's account-only members in the static form the first
 * commit calls them by (as PurchaseQueryJob calls RayApiClient.fetchChannelSettings(client, account)):
 * kind 0 the settings pages read (no maker in any file), kind 1 the flush of pending source deletions
 * (androidx.lifecycle.n0_2 kind 6, after a group request), kind 2 the settings load
 * (RayApiClient.syncAccount). A reading: the three are the client's only members that take an account
 * alone and do work, and no file of the first commit calls them otherwise.
 */
internal suspend fun RayApiClient.Companion.processAllChannels(repo: RayApiClient, account: RayAccount): Any? =
    repo.fetchChannelSettings(account)

internal fun RayApiClient.Companion.processPendingLocked(repo: RayApiClient, account: RayAccount): Any? {
    repo.flushPendingDeletions(account)
    return Unit
}

internal suspend fun RayApiClient.Companion.processChannelSettings(repo: RayApiClient, account: RayAccount): Any? =
    repo.loadChannelSettings(account)

package app.media2

import android.content.Context
import java.util.UUID

// SourceSyncJob's types, written from its one use of each (no other file names them). Only what it
// calls on them is here; the rest is the values it hands them, kept as given.

// Reading: the source's store of cloud requests; SourceSyncJob asks it for a fresh request each run.
internal class SourceTrackRepository(val sourceKey: String) {
    fun createCloudRequest(): SourceCloudRequest = SourceCloudRequest(sourceKey, UUID.randomUUID().toString())
}

// Reading: one run's request; its cache key is the source's key with the request's id.
internal class SourceCloudRequest(val sourceKey: String, val requestId: String) {
    fun cacheKey(): String = "$sourceKey:$requestId"
}

// Reading: the source's settings, only handed on (RequestParser's `settings`).
internal class MusicSettingsStore

// Reading: the check SourceSyncJob builds over its store for the upload (`update`); only handed on.
internal class SettingsLoopCheck(val store: SourceTrackRepository)

// Reading: the run's request values (SourceSyncJob's named arguments, handed on as the upload's `label`).
internal class RequestParser(
    val sourceFetcher: (Any?, Any?) -> Any?,
    val context: Context,
    val sourceKey: String,
    val settings: MusicSettingsStore,
    val account: RayActivationSession,
    val sessionStore: SourceTrackRepository,
    val accountName: String,
    val label: String,
    val locale: String,
    val forceRefresh: Boolean,
    val ownerId: String,
    val onProgress: ((Any?) -> Unit)?,
)

// Reading: the upload's first state (SourceSyncJob's named arguments, handed on as `initialData`).
internal class ServerKeyLayer(
    val account: RayActivationSession,
    val sessionStore: SourceTrackRepository,
    val accountName: String,
    val label: String,
    val channelName: String?,
    val sessionCheckpoint: Int,
    val insertedIntoQueue: Boolean,
)

// Reading: what startCloudUpload answers: the started upload's key and the values it runs with.
internal class CloudUploadHandle(
    val cacheKey: String,
    val token: String,
    val account: RayActivationSession,
    val request: RequestParser,
    val state: ServerKeyLayer,
    val check: SettingsLoopCheck,
)

// Reading: the ten named values bound into the upload's handle, keyed by the run's cache key; no file names
// where or what it sends, so it sends nothing itself.
@Suppress("UNUSED_PARAMETER")
internal suspend fun AudioDecoder.Companion.startCloudUpload(
    context: Context,
    repository: LanguageCache,
    account: RayActivationSession,
    sessionStore: SourceTrackRepository,
    cacheKey: String,
    token: String,
    update: SettingsLoopCheck,
    label: RequestParser,
    initialData: ServerKeyLayer,
    channelPrefs: (Any?, Any?) -> Any?,
): CloudUploadHandle = CloudUploadHandle(cacheKey, token, account, label, initialData, update)

/*
 * Refreshes a channel source against the signed-in account and returns an ActionResult with a
 * user-facing message, choosing a path by account ownership, source type and any partly finished
 * upload. runSourceSync is the entry point. Credential sources and large playlist addresses are
 * re-imported without the account checks, a journalled upload is resumed, and otherwise the
 * account's channel page is checked before syncByType starts a fresh import. checkSourceUnchanged
 * runs between suspending steps so that a change of account aborts the work as cancellation.
 * awaitSourceImport hands an outcome only to a still-current session and request, the two scroll
 * helpers move focus to a channel after one frame, and recordStream closes its connection once
 * reading ends.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.LiveRecorder
import app.media.ClientStorage
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Waits for a pending import. The result is handed on only while the session is still
 * current and the request is still the active one.
 */
internal suspend fun awaitSourceImport(
    pending: Deferred<ImportOutcome>,
    tracker: ImportRequestTracker,
    onImported: (Any?) -> Unit,
    onFailed: () -> Unit,
    notify: Boolean,
    session: RayActivationSession?,
    repository: SubtitleRepository2,
) {
    // Awaiting rethrows whatever failed the deferred; cancellation is passed on below and any
    // other exception becomes onFailed.
    try {
        val outcome = pending.await()
        // A value is delivered only when notify is on, the session still matches (with a null
        // session, only while no session is current), and the tracker's active request id equals
        // this outcome's id; otherwise it is silently dropped.
        if (notify &&
            (if (session == null) repository.store.currentSession() == null else repository.isCurrentAccount(session)) &&
            tracker.activeRequestId() == outcome.requestId
        ) {
            onImported(outcome.value)
        }
        // The follow-up job is awaited even when the value was dropped, so this function returns
        // only after that extra work finishes.
        outcome.followUp?.join()
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller is not reported as a failed import.
        throw e
    } catch (e: Exception) {
        // Unlike success, failure is not filtered by request id; only notify and the session check
        // apply.
        if (notify &&
            (if (session == null) repository.store.currentSession() == null else repository.isCurrentAccount(session))
        ) {
            onFailed()
        }
    }
}

/**
 * The result comes from the first matching branch: changed account, pending delete, credential
 * imports, large playlist URL, no session, unconfirmed consent, journal resume, a completed upload
 * found remotely, an already synced source, the file and size limits, and finally syncByType.
 * confirmed matters only for sign_in_consent sources and is otherwise passed into import requests.
 */
internal suspend fun runSourceSync(
    source: RayChannelSource,
    initialSession: RayActivationSession?,
    repository: SubtitleRepository2,
    confirmed: Boolean,
): ActionResult {
    val store = repository.store
    // Stops at once if the caller was already cancelled, before any store or network work.
    coroutineContext.ensureActive()
    val accountKey = if (initialSession != null) RayStore.accountKey(initialSession) else null
    val destination = resolveSourceDestination(source, accountKey, repository.accountKeyOf())
    val pendingAction = source.reasonCode
    val type = source.type
    val id = source.id
    // ChangedAccount aborts before any import; the other destinations continue, and only Account
    // keeps the session.
    if (destination == SourceDestination.ChangedAccount) {
        return ActionResult(false, "Source account changed. Reopen Sources and try again.")
    }
    // Sources that don't belong to the signed-in account are refreshed locally only.
    val session = if (destination != SourceDestination.Account) null else initialSession
    // A source whose delete is still pending is not refreshed; a cancelled journal record gets the
    // same message further down.
    if (pendingAction == "source_delete_pending") {
        return ActionResult(false, "Sync failed • Ray couldn’t remove this source. Retry.")
    }

    // Xtream and Stalker sources are re-imported from stored credentials and return here, with a
    // null session for non-account sources, so they never reach the sign-in or journal checks.
    if (type == "xtream") {
        val credentials = store.xtreamCredentials(id) ?: return ActionResult(
            false,
            "Local only • Add this Xtream account again to restore its provider sign-in.",
        )
        val outcome = repository.importXtream(
            session,
            XtreamRequest(source.displayName(), credentials.serverUrl, credentials.username, credentials.password),
        ) as ImportResult
        return ActionResult(outcome.success, outcome.message)
    }
    if (type == "stalker") {
        val credentials = store.stalkerCredentials(id) ?: return ActionResult(
            false,
            "Local only • Add this Stalker portal again to restore its device sign-in.",
        )
        val outcome = repository.importStalker(
            session,
            FeedState(source.displayName(), credentials.first, credentials.second),
        ) as ImportResult
        return ActionResult(outcome.success, outcome.message)
    }
    // Large playlist addresses are refetched from their own URL on the IO dispatcher and return
    // here, so they work without a session.
    if (id.startsWith("local-playlist-url-large-")) {
        // A null or blank stored URL cannot be refetched, so the user is asked to add it again.
        val localUrl = source.sourceUrl?.takeIf { !it.isBlank() } ?: return ActionResult(
            false,
            "Add this playlist URL again to refresh it.",
        )
        val request = PlaylistRequest(source.displayName(), localUrl, null, null, null, false)
        val sourceId = source.id
        // The large playlist address import (p0_2 kind 5) keeps the given source id.
        val outcome = withContext(Dispatchers.IO) {
            androidx.lifecycle.p0_2(app.PlaylistSource(null, null, localUrl, null, request), sourceId, repository, null, null, 5)
                .invoke(this) as ImportResult
        }
        return ActionResult(outcome.success, outcome.message)
    }

    // Every path below needs the account session; null here covers both signed-out users and
    // sources that are not the current account's.
    if (session == null) {
        return ActionResult(false, "Sign in to refresh synced sources.")
    }
    // A sign_in_consent source stops here with a prompt unless confirmed is true.
    if (pendingAction == "sign_in_consent" && !confirmed) {
        return ActionResult(
            false,
            "This source contains a provider sign-in. Confirm before Ray stores it with your account.",
        )
    }

    // With no journal, record is null and the resume branch is skipped.
    val parts = ClientStorage.journal(store.appContext)
    val record = parts?.find(PartKeys.account(session.accountId), PartKeys.source(id))
    if (record != null && record.cancelled) {
        return ActionResult(false, "Sync failed • Ray couldn’t remove this source. Retry.")
    }
    // An upload that was started earlier is resumed instead of starting over.
    if (record != null && record.attempts.isNotEmpty()) {
        // Checked before the journal read so that a change of account aborts before the resume
        // begins.
        checkSourceUnchanged(source, repository, session)
        // The record's generation is used as the upload id of the resumed request, and its first
        // attempt picks the part to load.
        val uploadId = record.generation
        val firstPart = record.attempts.first()
        // parts cannot be null here because record was found in it.
        val partsRepository = checkNotNull(parts)
        val key = RecordKey(record.owner, record.wrapper, uploadId, firstPart)
        // The stored creation request is read in a transaction; its route chooses between a stream
        // import and a playlist upload resume.
        val reference = partsRepository.runInTransaction(ChunkedRecordLoader(partsRepository, key, 0)) as RaySourceCreationRequest
        val outcome = when (reference.route) {
            RecordKind.Stream -> repository.importStream(
                session,
                StreamRequest(reference.name ?: "", reference.privatePayload, true),
                uploadId,
            ) as ImportResult
            else -> {
                val stored = store.localChannelsByAddress(session.emailAddress, session.licenseKey, source.creationAddressKeys.toSet())
                // Content is picked in order: the stored payload for a playlist upload, an M3U
                // built from local channels, a bare header line when the first part has a header,
                // else null. For example, a non-playlist-upload route with no local channels and a
                // headered first part resumes with just the #EXTM3U line.
                val content = when {
                    reference.route == RecordKind.PlaylistUpload -> reference.privatePayload
                    stored.isNotEmpty() -> repository.buildM3u(stored)
                    firstPart.header != null -> "#EXTM3U\n"
                    else -> null
                }
                repository.resumeUpload(
                    session,
                    PlaylistRequest(reference.name ?: "", source.sourceUrl, null, null, null, true, content = content),
                    source,
                    reference,
                    uploadId,
                )
            }
        }
        // Success needs both a successful import and no incomplete sections.
        return outcome.toActionResult()
    }

    val remoteSourceId = remoteSourceId(source)
    // For a playlist URL known to the server, a refresh is requested first; only a thrown error
    // stops the sync, and the response content is not used.
    if (remoteSourceId != null && type == "playlist_url") {
        val response = runCatching {
            val url = RayApiClient.endpointUrl("user/sources/refresh")
            val body = repository.accountRequestBody(session).put("source_id", remoteSourceId)
            repository.postJsonObject(url, body, null)
        }
        if (response.isFailure) {
            return ActionResult(false, "Sync failed • Ray couldn’t refresh this playlist. Retry.")
        }
    }

    checkSourceUnchanged(source, repository, session)
    // A failed page fetch becomes null instead of throwing, so the local checks below still run;
    // the account check is repeated after the network call.
    val accountChannels = runCatching { repository.fetchChannelPage(session) }.getOrNull()
    checkSourceUnchanged(source, repository, session)
    if (accountChannels != null) {
        // The fetched page is applied to local state before pending keys are matched against it.
        repository.applyChannelPage(session, accountChannels, null)
        val syncedKeys = source.pendingNovelAddressKeys.toSet()
        val matches = accountChannels.channels.filter { syncedKeys.contains(it.addressKey) }
        // Every channel of the upload already exists in the account: the upload completed elsewhere.
        if (syncedKeys.isNotEmpty() &&
            syncedKeys.all { key -> matches.any { it.addressKey == key } }
        ) {
            // Example: pending keys {a, b} and page channels a, b, c match a and b, so their
            // distinct remote ids are marked synced and the source is saved as Synced; if b were
            // missing, nothing is marked and the flow goes on. An empty pending set never takes
            // this branch.
            val remoteIds = matches.mapNotNull { it.remoteId }.distinct()
            for (remoteId in remoteIds) {
                store.markChannelSynced(session.emailAddress, session.licenseKey, remoteId)
            }
            // imported keeps the larger of the stored channel count and the match count; clearing
            // pending keys and the upload cursor keeps a later refresh from resuming this upload.
            store.saveSource(
                session.accountId,
                session.token,
                source.copy(
                    status = "Synced",
                    imported = Math.max(source.channelCount, matches.size),
                    lastError = null,
                    reasonCode = null,
                    updatedAtMs = System.currentTimeMillis(),
                    backendSourceIds = remoteIds,
                    pendingNovelAddressKeys = emptyList(),
                    uploadCursor = null,
                ),
                false,
            )
            return ActionResult(true, "Synced • Ray found the completed upload in your account.")
        }
        // Account sources and already synced sources finish here, with a message that depends on
        // whether more channel pages remain.
        if (source.type == "account" || source.status == "Synced") {
            return ActionResult(
                true,
                if (accountChannels.nextCursor != null) {
                    "Synced • Your account has ${accountChannels.totalCount} channels. More load as you browse."
                } else {
                    "Synced • Your other Ray devices can use these channels."
                },
            )
        }
    } else if (source.type == "account" || source.status == "Synced") {
        // Without a channel page these sources fail outright, while others go on to a fresh
        // import.
        return ActionResult(false, "Sync failed • Ray couldn’t reach channel sync. Retry.")
    }

    // File-based playlists are never uploaded from here, whatever their size.
    if (source.id.startsWith("local-playlist-file-")) {
        return ActionResult(
            false,
            "This large file is saved on this device. Account sync currently accepts at most 2,000 channels and 5 MB.",
        )
    }
    val playlistKeys = source.channelAddressKeys.toSet()
    // The limit counts distinct address keys, so 2,001 distinct keys fail while repeated keys
    // count once.
    if (source.type == "playlist_upload" && playlistKeys.size > 2000) {
        return ActionResult(
            false,
            "This playlist exceeds the account upload limit of 2,000 items. Its channels remain available on this device.",
        )
    }
    // Only playlist uploads need local channels; the other types build their requests from the
    // source itself.
    val localChannels = if (source.type == "playlist_upload") {
        store.localChannelsByAddress(session.emailAddress, session.licenseKey, playlistKeys)
    } else {
        emptyList()
    }
    // Last account check before the import starts.
    checkSourceUnchanged(source, repository, session)
    return syncByType(localChannels, session, source, repository, confirmed).toActionResult()
}

/** Throws when the source no longer belongs to the signed-in account. */
private suspend fun checkSourceUnchanged(
    source: RayChannelSource,
    repository: SubtitleRepository2,
    session: RayActivationSession,
) {
    // Caller cancellation is checked first, then ownership is resolved again from the session's
    // key and the current account key.
    coroutineContext.ensureActive()
    val destination = resolveSourceDestination(
        source,
        RayStore.accountKey(session),
        repository.accountKeyOf(),
    )
    // Throwing CancellationException makes the abort count as cancellation, so catch blocks that
    // rethrow it pass it on instead of reporting a failed import.
    if (destination != SourceDestination.Account) throw CancellationException("Source account changed.")
}

/**
 * Maps the source type to a fresh import: playlist uploads send an M3U built from local channels,
 * streams and playlist URLs import from the stored URL, and xtream and unknown types return a
 * failed local-only result without network work.
 */
private suspend fun syncByType(
    localChannels: List<Channel>,
    session: RayActivationSession,
    source: RayChannelSource,
    repository: SubtitleRepository2,
    confirmed: Boolean,
): ImportResult = when (source.type) {
    "playlist_upload" -> if (localChannels.isEmpty()) {
        // An empty list means no channels for this playlist's address keys were found on the
        // device for this account.
        ImportResult(
            false,
            "Sync failed • This playlist is not loaded on this device. Retry after adding it again.",
            emptyList(),
        )
    } else {
        repository.importPlaylist(
            session,
            PlaylistRequest(
                source.displayName(),
                null,
                null,
                source.displayName(),
                null,
                confirmed,
                content = repository.buildM3u(localChannels),
            ),
        ) as ImportResult
    }
    "stream" -> {
        val itemUrl = source.sourceUrl
        // A stream with no stored URL falls through to the failure result below.
        val outcome = if (itemUrl != null) {
            repository.importStream(session, StreamRequest(source.displayName(), itemUrl, confirmed), null) as ImportResult
        } else {
            null
        }
        outcome ?: ImportResult(
            false,
            "Sync failed • This stream is not loaded on this device. Retry after adding it again.",
            emptyList(),
        )
    }
    "xtream" -> ImportResult(
        false,
        "Local only • Add this Xtream account again to refresh it.",
        emptyList(),
    )
    "playlist_url" -> repository.importPlaylist(
        session,
        PlaylistRequest(source.displayName(), source.sourceUrl, null, null, null, confirmed),
    ) as ImportResult
    else -> ImportResult(false, "Local only • This source cannot be synced.", emptyList())
}

/**
 * A partly complete import counts as failure but still shows its message.
 */
private fun ImportResult.toActionResult(): ActionResult =
    ActionResult(success && incompleteSections.isEmpty(), message)

/** Scrolls the row to the selected channel once, then moves focus to it. */
internal suspend fun refreshChannelRow(
    suppressed: Boolean,
    channel: Channel?,
    listState: LazyListState,
    shouldScroll: MutableState<Boolean>,
    channels: MutableState<List<Channel>>,
    focusRequester: FocusRequester,
) {
    // Runs only while the one-shot flag is set; clearing it at the end makes later calls return
    // early until something sets it again.
    if (!shouldScroll.value || suppressed || channel == null) return
    val index = channels.value.indexOf(channel)
    // A channel missing from the list (index -1) scrolls to the first item instead.
    listState.scrollToItem(if (index < 0) 0 else index)
    // Let the scrolled items be laid out before requesting focus.
    withFrameNanos { }
    // A failing focus request is swallowed, and the flag is still cleared, so the scroll is not
    // retried.
    runCatching { focusRequester.requestFocus() }
    shouldScroll.value = false
}

/** Scrolls the grid to the given channel, focuses it and reports completion. */
internal suspend fun scrollGridToChannel(
    enabled: Boolean,
    gridState: LazyGridState,
    channels: List<Channel>,
    channel: Channel,
    onFocused: () -> Unit,
    focusRequester: FocusRequester,
) {
    // No one-shot flag here: enabled decides on each call, and onFocused runs even when the focus
    // request failed.
    if (!enabled) return
    val index = channels.indexOf(channel)
    gridState.scrollToItem(if (index < 0) 0 else index)
    withFrameNanos { }
    runCatching { focusRequester.requestFocus() }
    onFocused()
}

/** Opens the stream connection and reads it; the connection is always closed afterwards. */
internal suspend fun LiveRecorder.recordStream(
    shared: Boolean,
    channelId: String,
    url: String,
    request: StreamRequest,
    consume: suspend (OpenStream, Long) -> Any?,
): Any? {
    // A shared stream comes from openShared for the channel id, with openConnection as the way to
    // open it.
    val stream = if (!shared) {
        openConnection(url, channelId, request)
    } else {
        openShared(channelId) { openConnection(url, channelId, request) }
    }
    try {
        coroutineContext.ensureActive()
        // A recorder closed while the stream was opening stops here, and the finally block still
        // closes the connection.
        if (closed) {
            throw CancellationException("Live recorder closed")
        }
        val contentEncoding = stream.connection.contentEncoding
        // A compressed body has no usable length.
        val length = if (contentEncoding != null && !contentEncoding.isBlank() &&
            !contentEncoding.equals("identity", ignoreCase = true)
        ) {
            -1L
        } else {
            stream.connection.contentLengthLong
        }
        // The read runs through guardRecorderIo with a check of closed, and consume gets the
        // length so it knows whether a byte count is available.
        return AppUtils.guardRecorderIo({ closed }, { consume(stream, length) })
    } finally {
        // The connection is closed on every exit, including errors and cancellation, for both
        // shared and own streams.
        connectionCloser.close(stream.connection)
    }
}

/*
 * Turns a chosen playlist or Xtream account into a local channel source and, when an account is
 * signed in and the content qualifies, a cloud-synced one; it also loads saved subtitles into UI
 * state. runSync derives a stable source id, opens an account transaction through RayApiClient and
 * gets the playlist text from the request or by download. It then works through a series of early
 * exits, most of which publish a "Local only" record before returning. Only when every check
 * passes does it create the remote source, apply a cloud snapshot under a shared lock and commit,
 * and the transaction is closed in finally on every path. SavedSubtitleLoad reads cues on the IO
 * dispatcher and writes them into Compose state only if its request is still current.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A non-null payload is a prebuilt creation request: it skips the size, consent and public-host
 * checks and is sent as-is instead of a request built from the playlist.
 */
internal class PlaylistSyncCoroutine(
    private val selectedFlow: RayPlaylistUploadRequest,
    private val existingRecord: RayChannelSource?,
    private val account: RayActivationSession?,
    private val repository: RayApiClient,
    private val sourceId: String,
    private val payload: RaySourceCreationRequest?
) {
    /**
     * Each branch returns its own success flag, message and channel list, and every catch here
     * rethrows CancellationException instead of turning it into a result.
     */
    suspend fun runSync(scope: CoroutineScope): ChannelUploadResult {
        kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        // A null URL becomes an empty string, so the later isBlank checks treat a missing URL and
        // a whitespace-only URL the same way.
        val cleanUrl = selectedFlow.playlistUrl?.trim().orEmpty()
        // An existing record keeps its id; otherwise the id is built from the first 16 characters
        // of the normalized URL hash, so syncing the same URL again resolves to the same local
        // source.
        val existingSourceId = existingRecord?.id ?: if (selectedFlow.xtreamAccount) {
            "local-xtream-${UrlUtils.normalizedUrlHash(cleanUrl).take(16)}"
        } else {
            // Without a URL, the hash is keyed by the file URI, or by the name when there is no
            // URI.
            val hashInput = if (cleanUrl.isBlank()) "file:${selectedFlow.fileUri ?: selectedFlow.name}" else cleanUrl
            "local-playlist-${UrlUtils.normalizedUrlHash(hashInput).take(16)}"
        }
        // Xtream sources get a null account, so their transaction and local save are never bound
        // to the cloud account.
        val cloudAccount = account.takeUnless { selectedFlow.xtreamAccount }
        // This stays outside the try/finally because if opening fails there is no transaction to
        // close, and nothing has been written yet.
        val transaction = try {
            repository.runAccountTransaction(cloudAccount, existingSourceId, sourceId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return ChannelUploadResult(false, "Ray could not load this source on this device. Retry.", emptyList())
        }
        try {
            // Checked before any network download so that a cancelled or superseded transaction
            // stops early.
            transaction.ensureActive()
            // Inline text wins; if it is blank, the URL is downloaded. A failed download becomes
            // empty text, so parsing yields no channels instead of throwing, while cancellation
            // still propagates.
            val text = (selectedFlow.playlistText ?: "").ifBlank {
                selectedFlow.playlistUrl?.takeUnless { it.isBlank() }
                    ?.let { url -> runCatching { repository.downloadPlaylist(url.trim()) }.onFailure { if (it is CancellationException) throw it }.getOrNull() }
                    ?: ""
            }
            // Every parsed channel is re-tagged with the derived id so it belongs to this source.
            val channels = repository.parsePlaylist(text, selectedFlow.name)
                .map { it.copy(sourceId = existingSourceId) }
            transaction.ensureActive()
            val urls = channels.map(RayChannel::addressKey)

            // This helper captures the id, the channels and their address keys, so every record
            // written below has the same shape and only status, count, message and reason code
            // vary.
            fun source(manifestStatus: String, total: Int, message: String?, type: String?) =
                RayChannelSource(
                    id = existingSourceId,
                    type = existingRecord?.type ?: when {
                        selectedFlow.xtreamAccount -> "xtream"
                        // An existing record's type always wins; otherwise an Xtream account, then
                        // a blank URL (a file upload), decide the type.
                        cleanUrl.isBlank() -> "playlist_upload"
                        else -> "playlist_url"
                    },
                    status = manifestStatus,
                    name = if (existingRecord != null) existingRecord.name else selectedFlow.name,
                    sourceUrl = if (existingRecord != null) {
                        existingRecord.sourceUrl
                    } else {
                        // A new Xtream record never stores its URL, even when one was supplied.
                        cleanUrl.takeIf { it.isNotBlank() && !selectedFlow.xtreamAccount }
                    },
                    discovered = channels.size,
                    imported = total,
                    lastError = message,
                    reasonCode = type,
                    updatedAtMs = System.currentTimeMillis(),
                    channelAddressKeys = urls,
                    creationAddressKeys = if (type == "source_create_pending") urls else emptyList()
                )

            // Used by every local-only exit: it writes the record with a destructive local commit,
            // saves the channels locally as cleanup, then commits.
            fun publish(record: RayChannelSource) {
                transaction.syncRecord(
                    record = record,
                    destructiveLocalCommit = true,
                    cleanupTask = { repository.saveLocalChannels(cloudAccount, channels) }
                )
                transaction.commit()
            }

            // This check runs before the account check, so Xtream stays local even when someone is
            // signed in, and with no channels nothing is published.
            if (selectedFlow.xtreamAccount) {
                if (channels.isEmpty()) {
                    return ChannelUploadResult(false, "Ray couldn’t load that Xtream account. Check the provider details and try again.", emptyList())
                }
                publish(source("Local only", 0, "Xtream accounts are never uploaded.", "other"))
                return ChannelUploadResult(true, "Local only • Xtream accounts stay on this device and are never uploaded.", channels)
            }

            if (account == null) {
                // With no channels, the transaction commits without writing a record, and the
                // result reports failure.
                if (channels.isEmpty()) transaction.commit() else publish(source("Local only", channels.size, "Sign in to sync eligible channels with your Ray account.", "other"))
                return ChannelUploadResult(channels.isNotEmpty(), if (channels.isEmpty()) "Ray couldn’t read any playable streams from that playlist." else "Saved ${channels.size} playlist channel${if (channels.size == 1) "" else "s"} on this device.", channels)
            }

            // Only streams on public hosts count as eligible, and only these are uploaded when the
            // request is built from channels.
            val eligible = channels.filter { UrlUtils.isPublicHost(it.streamUrl) }
            // For example, 2,001 channels gives "More than 2,000 channels cannot sync.", which is
            // checked before the 5 MB UTF-8 byte limit; the record stores imported = 0 while
            // discovered keeps the full count.
            if (payload == null && (channels.size > 2000 || text.toByteArray(Charsets.UTF_8).size > 5_000_000)) {
                val message = if (channels.size > 2000) "More than 2,000 channels cannot sync." else "Playlists over 5 MB cannot sync."
                publish(source("Local only", 0, message, "other"))
                return ChannelUploadResult(channels.isNotEmpty(), "Local only • $message", channels)
            }

            // One suspicious address, either the playlist URL or any stream, is enough to require
            // consent.
            val hasProviderSignIn = (cleanUrl.isNotBlank() && UrlUtils.isSuspiciousUrl(cleanUrl)) ||
                channels.any { UrlUtils.isSuspiciousUrl(it.streamUrl) }
            // The channels are still published locally, but the result reports failure with
            // importedCount 0 so the caller can ask for consent and retry.
            if (hasProviderSignIn && !selectedFlow.providerSignInConsent && payload == null) {
                publish(source("Local only", 0, "Confirm before syncing a provider sign-in.", "sign_in_consent"))
                return ChannelUploadResult(false, "This playlist contains a provider sign-in. Syncing stores its eligible channel addresses with your Ray account for your other devices.", channels, importedCount = 0)
            }

            if (channels.isEmpty() && cleanUrl.isBlank()) {
                publish(source("Local only", 0, "Load the playlist before syncing it.", "not_loaded"))
                return ChannelUploadResult(false, "Local only • Load the playlist before syncing it.", emptyList())
            }

            // This exit needs both no eligible streams and a non-public URL; a public URL whose
            // streams are all private still goes on to create a URL source.
            if (payload == null && eligible.isEmpty() && !UrlUtils.isPublicHost(cleanUrl)) {
                publish(source("Local only", channels.size, "Only public HTTP or HTTPS addresses can sync.", "other"))
                return ChannelUploadResult(channels.isNotEmpty(), "Local only • Home-network and non-public streams stay on this device.", channels)
            }

            // Set by syncSource's callback when creation is queued rather than finished; it
            // decides whether a failure still keeps the channels.
            var sourceCreatePending = false
            val syncResult = runCatching {
                val sourceName = selectedFlow.name.trim().take(200).takeUnless { it.isBlank() }
                // A supplied payload is sent as-is; otherwise a public URL becomes a URL source,
                // and anything else becomes an M3U upload of the eligible channels, with none
                // eligible ending as playlist_empty in onFailure.
                val request = payload ?: if (cleanUrl.isNotBlank() && UrlUtils.isPublicHost(cleanUrl)) {
                    RaySourceCreationRequest(RecordKind.PlaylistUrl, sourceName, cleanUrl)
                } else {
                    if (eligible.isEmpty()) throw RayApiException(422, "playlist_empty")
                    RaySourceCreationRequest(RecordKind.PlaylistUpload, sourceName, repository.buildM3u(eligible))
                }
                var outcome = repository.syncSource(account, transaction, request) { sourceCreatePending = true }
                // A playlist URL the service could not read falls back to uploading the eligible channels.
                if (request.route == RecordKind.PlaylistUrl && outcome.channelCount == 0 && eligible.isNotEmpty()) {
                    // The retry replaces the first outcome, so the count check below judges the
                    // upload result.
                    outcome = repository.resyncSource(
                        account,
                        transaction,
                        RaySourceCreationRequest(RecordKind.PlaylistUpload, sourceName, repository.buildM3u(eligible))
                    )
                }
                if (!outcome.isAccepted || outcome.channelCount <= 0) throw RayApiException(422, "playlist_empty")
                // Recorded as synced with the service's count, not the local count, and refreshing
                // sources is its cleanup; unlike publish this is not a destructive local commit.
                transaction.syncRecord(
                    record = source("Synced", outcome.channelCount, null, null),
                    cleanupTask = { repository.refreshSources(account, transaction) }
                )
                // A snapshot failure other than cancellation is ignored: the sync still commits,
                // just without applying cloud state.
                val snapshotResult = runCatching {
                    repository.loadCloudSnapshot(account, cancellationCheck = { transaction.ensureActive() })
                }
                snapshotResult.exceptionOrNull()?.let { if (it is CancellationException) throw it }
                val snapshot = snapshotResult.getOrNull()
                if (snapshot != null) {
                    // Striped lock shared by transactions on the same account and source.
                    synchronized(SourceLocks.locks[(transaction.accountKey.hashCode() xor transaction.sourceKey.hashCode()) and 0x3f]) {
                        // The lock is verified both before and after applying, so a snapshot
                        // applied while the transaction lost ownership is caught before commit.
                        transaction.verifyLock()
                        repository.applySnapshot(account, snapshot, null)
                        transaction.verifyLock()
                    }
                }
                // Commit happens only after the snapshot step, so every earlier throw falls into
                // onFailure without committing.
                transaction.commit()
                outcome.channelCount
            }

            // For example, 10 channels with 7 eligible and a count of 7 gives "Synced • 7 channels
            // are available…" plus "3 local-only channels were left on this device."
            return syncResult.fold(
                onSuccess = { count ->
                    val localOnly = channels.size - eligible.size
                    ChannelUploadResult(
                        true,
                        "Synced • $count channel${if (count == 1) " is" else "s are"} available on your other Ray devices." +
                            (if (eligible.size < channels.size) " $localOnly local-only channel${if (localOnly == 1) " was" else "s were"} left on this device." else ""),
                        channels
                    )
                },
                onFailure = { error ->
                    if (error is CancellationException) throw error
                    val code = (error as? RayApiException)?.errorCode ?: when {
                        // An API error code takes priority, then an unreadable response; after
                        // that, an empty parse is treated as a load failure rather than an outage.
                        error is UnreadableResponseException -> "unreadable_response"
                        channels.isEmpty() -> "source_load_failed"
                        else -> "service_unavailable"
                    }
                    if (sourceCreatePending || transaction.currentRecord() != null) {
                        val status = repository.statusLabel(code)
                        // The failure message depends on whether the channels will be kept
                        // locally, which happens only for a queued creation that has channels.
                        val keepChannels = sourceCreatePending && channels.isNotEmpty()
                        // The reason code "source_create_pending" makes the record carry the
                        // channel keys as creation keys, and the local channel save runs only for
                        // a queued creation.
                        transaction.savePending(
                            source(status, 0, repository.failureMessage(code, keepChannels), "source_create_pending")
                        ) { if (sourceCreatePending) repository.saveLocalChannels(account, channels) }
                    }
                    val savedOffline = sourceCreatePending && channels.isNotEmpty()
                    ChannelUploadResult(
                        savedOffline,
                        if (savedOffline) "Offline • Saved here and will sync when the service is available." else "Sync failed • Ray couldn’t read or import this playlist. Retry.",
                        if (sourceCreatePending) channels else emptyList()
                    )
                }
            )
        } finally {
            // Runs on every return and throw after the transaction opened, including the early
            // local-only exits.
            transaction.close()
        }
    }

    companion object {
        /**
         * runSync's local source(manifestStatus, total, message, type) as its compiled static of the six
         * values it captures (PlayerActionTask kind 0 calls it so): [localPlaylistUrl] is the source id,
         * [category] the existing record, [localPlaylistResolver] the request, [raw] the clean URL,
         * [episodes] the channels' address keys; [tabName], [selectedFormat], [cloudPendingMessage] and
         * [authenticationPendingMessage] are the status, the imported count, the message and the reason code.
         */
        // Reading: the names are PlayerActionTask's; the body is runSync's local source, capture for capture.
        @JvmStatic
        fun createSource(
            localPlaylistUrl: String,
            category: RayChannelSource?,
            localPlaylistResolver: RayPlaylistUploadRequest,
            raw: String,
            channels: List<RayChannel>,
            episodes: List<String>,
            tabName: String,
            selectedFormat: Int,
            cloudPendingMessage: String?,
            authenticationPendingMessage: String?,
        ): RayChannelSource = RayChannelSource(
            id = localPlaylistUrl,
            type = category?.type ?: when {
                // This follows the same type rule as runSync's helper, so records built either way
                // carry the same type.
                localPlaylistResolver.xtreamAccount -> "xtream"
                raw.isBlank() -> "playlist_upload"
                else -> "playlist_url"
            },
            status = tabName,
            name = if (category != null) category.name else localPlaylistResolver.name,
            sourceUrl = if (category != null) {
                category.sourceUrl
            } else {
                // Returns the URL only when it is non-blank and not an Xtream account, as in
                // runSync.
                raw.takeIf { it.isNotBlank() && !localPlaylistResolver.xtreamAccount }
            },
            discovered = channels.size,
            imported = selectedFormat,
            lastError = cloudPendingMessage,
            reasonCode = authenticationPendingMessage,
            updatedAtMs = System.currentTimeMillis(),
            channelAddressKeys = episodes,
            creationAddressKeys = if (authenticationPendingMessage == "source_create_pending") episodes else emptyList()
        )
    }
}

/**
 * Writes a saved subtitle's cues into shared Compose state, guarded by the request currency check
 * so a stale load cannot overwrite a newer selection.
 */
internal class SavedSubtitleLoad(
    private val mediaKey: String,
    private val subtitleKey: String,
    private val repository: RayApiClient,
    private val requestId: String,
    private val loadedState: MutableState<Boolean>,
    private val activeMediaState: MutableState<*>,
    private val activeSubtitleState: MutableState<*>,
    private val activeRequestState: MutableState<*>,
    private val selectedMediaState: MutableState<String?>,
    private val selectedSubtitleState: MutableState<String?>,
    private val languageState: MutableState<String?>,
    private val session: PlaybackSession,
    private val downloadState: MutableState<*>,
    private val statusMessageState: MutableState<*>,
    private val labelState: MutableState<*>,
    private val tracksState: MutableState<*>,
    private val cuesState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val savedState: MutableState<Boolean>
) {
    suspend fun load(subtitle: SavedSubtitle) {
        // The file is read on the IO dispatcher, and the currency check runs only after the read,
        // so a request superseded while reading is dropped.
        val cues = withContext(Dispatchers.IO) { subtitle.readCues() }
        val current = isSubtitleRequestCurrent(
            subtitleKey,
            repository,
            mediaKey,
            requestId,
            loadedState,
            activeMediaState,
            activeSubtitleState,
            activeRequestState
        )
        // A stale request or an empty cue list leaves all state untouched, including loadedState.
        if (current && cues.isNotEmpty()) {
            selectedMediaState.value = mediaKey
            selectedSubtitleState.value = subtitleKey
            languageState.value = subtitle.language
            // The tag's display name is shown in the default locale; a tag that yields a blank
            // name, or no language at all, falls back to "Saved".
            val displayName = subtitle.language
                ?.let { Locale.forLanguageTag(it).displayName }
                ?.takeUnless(String::isBlank)
                ?: "Saved"
            // The cues are passed as a download already at 100% and Complete, so saved subtitles
            // take the same path as a finished download.
            applyCompletedDownload(
                session,
                downloadState,
                statusMessageState,
                selectedSubtitleState,
                selectedMediaState,
                languageState,
                labelState,
                tracksState,
                cuesState,
                errorState,
                DownloadProgress(subtitle.file.name, ProgressStatus.Complete, "saved", 100, cues),
                displayName
            )
            // These flags are set last, after the subtitle has been applied.
            savedState.value = true
            loadedState.value = true
        }
    }
}

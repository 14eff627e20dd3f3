/*
 * Builds the click handler for subtitle track rows in the TV player and routes each click one of
 * two ways. A row whose id is "ray-completed-dash" applies a finished DASH subtitle result stored
 * in resultHolder, but only after several checks pass. Any other row, including a null one, stops
 * a running live pipeline and switches to the chosen track through either the track switcher or
 * ExoPlayer. Both paths reset the search controls and set the view state to 1 when they finish.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Returns a lambda that captures every holder passed in, so all clicks share and change the same
 * Compose state. The caller owns these holders and must keep them alive for as long as the handler
 * is used.
 */
internal fun DashCompletionHandler(
    session: MediaItem,
    sessionHelper: RayApiClient,
    completionListener: TrackSwitcher?,
    exoPlayer: ExoPlayer,
    streamController: ContentLanguageStore,
    pendingDownloads: SnapshotStateList<SubtitleDownload>,
    activeDownloads: SnapshotStateList<SubtitleDownload>,
    resultHolder: MutableState<RayDashCompletedSubtitles?>,
    snapshotHolder: MutableState<LiveSubtitlePipeline?>,
    progressHolder: MutableState<Progress?>,
    stateHolder: MutableState<Triple<Int, String, String>?>,
    urlHolder: MutableState<String?>,
    titleHolder: MutableState<String?>,
    durationHolder: MutableState<Long?>,
    positionHolder: MutableState<Long?>,
    bufferHolder: MutableState<Long?>,
    mediaIdHolder: MutableState<String?>,
    loadingHolder: MutableState<Boolean>,
    errorHolder: MutableState<String?>,
    trackHolder: MutableState<String?>,
    subtitleHolder: MutableState<List<Subtitle>>,
    errorStateHolder: MutableState<TracksPaginator?>,
    mimeHolder: MutableState<String?>,
    requestIdHolder: MutableState<String?>,
    sessionIdHolder: MutableState<TvPlayerUrls?>,
    playbackHolder: MutableState<Int>,
    messageHolder: MutableState<String?>,
    viewStateHolder: MutableIntState,
    trackSelector: ControlsState,
    retryHolder: MutableState<Boolean>,
    speedHolder: MutableState<Boolean>,
    volumeHolder: MutableState<Boolean>,
    qualityHolder: MutableState<Boolean>,
    languageHolder: MutableState<Boolean>,
    flagHolder: MutableIntState,
    eventSink: CoroutineScope,
    timeHolder: MutableState<Long>,
    context: Context,
    extraHolder: MutableState<Boolean>,
    nameHolder: MutableState<String?>,
    lastEventHolder: MutableState<String?>,
    pendingMap: MutableMap<String, Job>,
): OnItemClick<TvPlayerTrack> = { track ->
    if (track?.id == "ray-completed-dash") {
        // The result is read before currentSubtitleKey runs, so both describe the moment of the
        // click.
        val requested = resultHolder.value
        val currentKey = currentSubtitleKey(
            exoPlayer = exoPlayer,
            session = session,
            activeSubtitles = activeDownloads,
            pendingSubtitles = pendingDownloads,
            live = snapshotHolder,
            detect = progressHolder,
            pipeline = stateHolder,
            redirect = urlHolder,
            selectedSubtitleId = titleHolder,
            selectedSubtitleUrl = durationHolder,
            subtitlePosition = positionHolder,
            embeddedSubtitleId = bufferHolder,
            embeddedSubtitleUrl = mediaIdHolder,
            completedKey = loadingHolder,
            pendingKey = errorHolder,
            currentCues = trackHolder,
            live2 = subtitleHolder,
        )
        // A null paginator passes the cancellation check because the test is "!= true". The
        // result's format must equal the display model of the current session, so a result built
        // for another item is ignored.
        if (requested != null && requested.format == AppUtils.toDisplayModel(session) && errorStateHolder.value?.isCancelled() != true) {
            val options = requested.options
            val display = AppUtils.toDisplayModel(session)
            // All conditions are evaluated up front, before they are combined.
            val isDash = AppUtils.isDashManifest(display)
            val isComplete = options.status == ProgressStatus.Complete
            val hasCues = options.cues.isNotEmpty()
            val accountKey = RayApiClient.currentAccountKey(sessionHelper)
            // If any of the four checks fails, the click changes no state at all, not even the
            // view state or the search reset below.
            if (isDash && isComplete && hasCues && SyncUtils.matchesAudioKey(
                    requested.mediaUrl,
                    requested.mediaVersion,
                    currentKey,
                    accountKey,
                )
            ) {
                // Both the sidecar selection and the ExoPlayer text selection are cleared first,
                // so no other subtitle source stays active alongside the completed cues.
                completionListener?.selectTrack(null)
                applyTrackSelection(exoPlayer, C.TRACK_TYPE_TEXT, null)
                // These three holders are filled before applySubtitleResult runs, and that call
                // receives them, so they must be set first.
                mediaIdHolder.value = requested.mediaUrl
                mimeHolder.value = requested.mediaVersion
                requestIdHolder.value = requested.mimeType
                loadingHolder.value = true
                applySubtitleResult(
                    session = session,
                    subtitleHolder = subtitleHolder,
                    sessionIdHolder = sessionIdHolder,
                    mediaIdHolder = mediaIdHolder,
                    mimeHolder = mimeHolder,
                    requestIdHolder = requestIdHolder,
                    resultHolder = resultHolder,
                    playbackHolder = playbackHolder,
                    errorHolder = errorHolder,
                    messageHolder = messageHolder,
                    result = options,
                    selectedLanguageName = requested.languageName,
                )
                // The language is read after applySubtitleResult, which also receives
                // requestIdHolder. It is remembered for this session only when the value is still
                // non-null.
                requestIdHolder.value?.let { language ->
                    streamController.rememberLanguage(
                        session.id,
                        SubtitleTarget(language, requested.languageName),
                    )
                }
                HashUtils.setIntValue(viewStateHolder, 1)
                resetSearch(trackSelector, retryHolder, speedHolder, volumeHolder, qualityHolder, languageHolder, flagHolder)
            }
        }
    } else {
        // stopSubtitles runs only while a live pipeline is present. If there is none, the call is
        // skipped.
        val currentState = snapshotHolder.value
        if (currentState != null) {
            stopSubtitles(
                player = exoPlayer,
                subtitleScope = eventSink,
                subtitleManager = snapshotHolder,
                currentTrack = trackHolder,
                errorMessage = stateHolder,
                stream = playbackHolder,
                isLoading = loadingHolder,
                currentPosition = timeHolder,
                session = session,
                context = context,
                cacheManager = extraHolder,
                language = progressHolder,
                renditionId = urlHolder,
                mediaTitle = nameHolder,
                tvPlayerTrack = lastEventHolder,
                authToken = sessionIdHolder,
                retryCount = errorStateHolder,
                progress = subtitleHolder,
            )
        }
        // This and the loading reset run for every row other than the completed one, including a
        // null track.
        streamController.suppressContent(session.id)
        loadingHolder.value = false
        if (track == null) {
            // The loop runs over a copy of the list, so removals that removePendingDownload makes
            // on the same list do not disturb it. The list is then cleared in case any entries are
            // left.
            pendingDownloads.toList().forEach { removePendingDownload(pendingMap, pendingDownloads, lastEventHolder, it.id) }
            pendingDownloads.clear()
        }
        // With a track such as one labelled "English", the error is cleared, the message becomes
        // "English" and the active downloads are emptied.
        if (track != null) {
            errorHolder.value = null
            messageHolder.value = track.label
            activeDownloads.clear()
        }
        // A track with sidecarId "s1" is handed to the switcher as "s1", and ExoPlayer's text
        // selection is left alone. Without a sidecar id, the switcher is cleared and the track,
        // which may be null, goes to ExoPlayer.
        if (track?.sidecarId != null) {
            completionListener?.selectTrack(track.sidecarId)
        } else {
            completionListener?.selectTrack(null)
            applyTrackSelection(exoPlayer, C.TRACK_TYPE_TEXT, track)
        }
        // Here the view state and search reset always run, unlike in the completed-result path.
        HashUtils.setIntValue(viewStateHolder, 1)
        resetSearch(trackSelector, retryHolder, speedHolder, volumeHolder, qualityHolder, languageHolder, flagHolder)
    }
}

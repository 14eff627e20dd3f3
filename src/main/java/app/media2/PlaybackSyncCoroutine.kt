/*
 * Suspend helpers that run playback-side work inside coroutines and report results only through
 * the Compose state holders and callbacks their callers pass in. One chains two task objects
 * through SyncUtils. One runs a source update and counts attempts. One scrolls a lazy list to a
 * requested channel. One polls an ExoPlayer into state. One hides a panel after a timeout. The
 * helpers share no state among themselves.
 */
package app.media2

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.WindowInfo
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

private suspend fun runSyncVariant(
    apiClient: RayApiClient,
    sourceRef: RayChannelSource,
    account: RayActivationSession,
    items: Set<*>,
    owner: List<*>,
    channels: Ref.ObjectRef<Any?>,
    sources: CoroutineContext,
    revision: Ref.ObjectRef<Any?>,
    activeRequest: Boolean,
): Any? {
    // The same channels and revision refs go to both objects, so both work against the same
    // holders.
    val onTrigger = SubtitleTaskLambda(apiClient, account, channels, sourceRef, sources, revision)
    val writeOutput = AccountRemovalCoroutine(activeRequest, apiClient, sourceRef, account, revision, channels, items, owner, sources)
    return SyncUtils.runWithDeferredCleanup(onTrigger, writeOutput)
}

private suspend fun runSourceUpdate(
    onPlaybackEnded: suspend (RayChannelSource, Boolean) -> AccountActionState,
    sourceChannels: RayChannelSource,
    isLoadingChannels: Boolean,
    activeRequest: String,
    apiClient: RayApiClient,
    error: () -> Unit,
    loadError: MutableState<String?>,
    reconnectAttempt: MutableState<Int>,
    stableAttempts: MutableState<Boolean>,
) {
    try {
        val state = onPlaybackEnded(sourceChannels, isLoadingChannels)
        // Results are written only if activeRequest still equals the stored account key once the
        // suspend call returns.
        if (activeRequest == RayApiClient.storedAccountKey(apiClient)) {
            loadError.value = state.message
        }
    } finally {
        if (activeRequest == RayApiClient.storedAccountKey(apiClient)) {
            reconnectAttempt.value += 1
            error()
            MediaUtils.assignBoolean(stableAttempts, false)
        }
    }
}

internal suspend fun runSelectionSync(
    snapshot: WindowInfo,
    selectionRequest: List<RayChannel>,
    context: LazyListState,
    strings: MutableState<RayGuideFocusRequest?>,
    ledger: MutableLongState,
    ownerState: MutableState<Any>,
    js: MutableLongState,
    uri: Boolean,
) {
    val request: RayGuideFocusRequest = strings.value ?: return
    // An unfocused window or a false flag discards the pending request rather than keeping it for
    // later.
    if (!snapshot.isWindowFocused || !uri) {
        strings.value = null
        return
    }
    // A request whose revision equals js is treated as already handled.
    if (request.revision == js.longValue) {
        return
    }
    val channelIndex: Int = selectionRequest.indexOfFirst { it.cacheKey == request.target.key }
    // If the target channel is missing from the list, the request is left pending and untouched.
    if (channelIndex < 0) return
    val currentPage = context.layoutInfo
    val target = currentPage.visibleItemsInfo.firstOrNull { it.index == channelIndex }
    if (target != null) {
        // Scroll just far enough to bring the partially visible item fully into the viewport
        val distance = when {
            // For example, an offset of -20 with a viewport start of 0 gives -20, which scrolls
            // back 20 px.
            target.offset < currentPage.viewportStartOffset -> target.offset - currentPage.viewportStartOffset
            // For example, an offset of 900, a size of 200 and a viewport end of 1000 give 100,
            // which scrolls forward 100 px.
            target.offset + target.size > currentPage.viewportEndOffset -> target.offset + target.size - currentPage.viewportEndOffset
            else -> 0
        }
        if (distance != 0) {
            context.scrollBy(distance.toFloat())
        }
    } else {
        val offset: Int = if (channelIndex > context.firstVisibleItemIndex) 1 else 0
        val lastLoaded = currentPage.visibleItemsInfo.lastOrNull()
        val nextSize: Int = lastLoaded?.size ?: 0
        // When jumping forward, align the item to the end of the viewport
        val initialStart: Int = if (offset != 0) {
            -(currentPage.viewportEndOffset - nextSize).coerceAtLeast(0)
        } else {
            0
        }
        // On a forward jump with a viewport end of 1000 and a last visible item of 200 px, the
        // offset is -800. The size comes from the last visible item, not the target. Backward
        // jumps use 0, putting the item at the top.
        context.scrollToItem(channelIndex, initialStart)
    }
    val current = strings.value
    val selectedIndex = ownerState.value
    // The state is re-read after the suspending scroll. The revision is recorded only if the same
    // request object is still pending and its owner still matches, so a replaced request is not
    // marked as handled.
    if (snapshot.isWindowFocused && uri && request === current && request.owner === selectedIndex) {
        ledger.longValue = request.revision
    }
}

private suspend fun runPlayerPolling(
    player: ExoPlayer?,
    provider: PlaybackPositionTracker?,
    media: MediaItem,
    value: MutableLongState,
    playerState: MutableLongState,
    bufferedPosition: MutableLongState,
    configs: MutableState<Boolean>,
    onPlayerStateChanged: (Long, PlayerState) -> Any?,
    connectivityRepository: Boolean,
) {
    // player is a parameter and never changes, so the loop ends only by cancellation at delay or
    // by an exception.
    while (player != null) {
        value.longValue = player.currentPosition.coerceAtLeast(0L)
        // ExoPlayer reports an unknown duration as a negative value, so the media's own duration
        // is used instead, floored at 1.
        playerState.longValue = player.duration.takeIf { it > 0L } ?: media.durationMs.coerceAtLeast(1L)
        bufferedPosition.longValue = player.bufferedPosition.coerceAtLeast(0L)
        configs.value = player.isPlaying
        provider?.updateFromPlayer(player)
        val onPlayerStateChanged2 = value.longValue
        val uri = when {
            // State 2 is Media3's buffering state. Loading while in that state counts as buffering
            // even if isPlaying is true.
            player.isLoading && player.playbackState == 2 -> PlayerState.Buffering
            player.isPlaying -> PlayerState.Playing
            player.isLoading -> PlayerState.Buffering
            else -> PlayerState.Paused
        }
        val connectivityRepository2 = onPlayerStateChanged(onPlayerStateChanged2, uri)
        // A CueSnapshot result stops the player, but polling continues on the next pass.
        if (connectivityRepository2 is CueSnapshot) {
            player.stop()
        }
        delay(if (connectivityRepository) 100L else 250L)
    }
}

private suspend fun runStopWaiting(
    tuning: MutableState<Boolean>,
    panels: PlaybackPanelState,
    panelVisible: MutableState<Boolean>,
    nextDelayMs: MutableState<*>,
    pendingMedia: MutableState<*>,
    pendingLive: MutableState<Boolean>,
    triggerPlaybackSync: MutableState<Boolean>,
    updateListState: Boolean,
) {
    if (!tuning.value || nextDelayMs.value != null || pendingMedia.value != null || triggerPlaybackSync.value || updateListState || pendingLive.value) {
        // With tuning off or only updateListState set, and nothing pending, it returns without
        // touching visibility.
        if (nextDelayMs.value == null && pendingMedia.value == null && !triggerPlaybackSync.value && !pendingLive.value) return
        PlaybackPanels.setVisibility(panelVisible, true)
        return
    }
    // A null timeout returns and leaves the panel as it is. Cancellation during the delay also
    // skips hiding it.
    delay(panels.settings.timeoutMs ?: return)
    PlaybackPanels.setVisibility(panelVisible, false)
}

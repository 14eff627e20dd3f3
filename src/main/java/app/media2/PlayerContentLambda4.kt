/*
 * Builds one full-size layout node and fills it with the player content, an optional info panel in
 * the top corner and a controls overlay along the bottom. The constructor captures the player,
 * shared state holders and callbacks. invoke reads the current state values and derives progress,
 * position, duration and availability flags from them. It then hands these to
 * PlayerScreen.PlayerContent, InfoPanels.PlaybackInfoPanel and PlaybackPanels.drawControlsOverlay.
 * Each callback passed down is an object kept in the composition through rememberedValue and
 * rebuilt only when a checked input changes, and many of these objects share the seekTarget and
 * seekGeneration holders.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import playback.PlayerCallbacks

/**
 * Carries every value the content block needs as a constructor property, so that the runtime can
 * call it as a Function2<Composer, Int, Unit>. The MutableState and
 * MutableIntState/MutableLongState holders are handed unchanged to the action objects built in
 * invoke. Writes those actions make to the holders are therefore the values invoke reads on the
 * next recomposition.
 */
class PlayerContentLambda4(
    val startMs: Long,
    val lengthMs: Long,
    val context: Context,
    val preferences: SharedPreferences,
    val player: ExoPlayer,
    val primaryFocus: androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    val secondaryFocus: androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    val apiClient: ApiClient,
    val eventSink: ContentLanguageStore,
    val media: MediaItem,
    val favoriteItem: MediaItem?,
    val nextItem: MediaItem?,
    val requestIdentity: RequestIdentity,
    val settings: SessionHelper,
    val currentSegment: PipelineState?,
    val liveSegment: PipelineState?,
    val timeshift: TimeshiftState?,
    val playbackInfo: PlaybackInfo,
    val preferenceStore: SubtitleCache,
    val volumeController: VolumeController,
    val coroutineScope: kotlinx.coroutines.CoroutineScope,
    val controlsState: kotlin.collections.ArrayDeque<Any?>,
    val title: String?,
    val subtitle: String?,
    val chapters: List<Any?>,
    val amplitudeSamples: List<Any?>,
    val labels: Map<Any?, Any?>,
    val statusCounter: androidx.compose.runtime.MutableIntState,
    val seekGeneration: androidx.compose.runtime.MutableIntState,
    val skipCounter: androidx.compose.runtime.MutableIntState,
    val durationMs: MutableLongState,
    val positionMs: MutableLongState,
    val bufferedMs: MutableLongState,
    val isPrepared: MutableState<Any?>,
    val isPlaying: MutableState<Any?>,
    val playbackError: MutableState<Any?>,
    val selectedAudioTrack: MutableState<Any?>,
    val pendingAction: MutableState<PendingAction?>,
    val controlsVisible: MutableState<Any?>,
    val subtitlesEnabled: MutableState<Any?>,
    val selectedSubtitle: MutableState<Any?>,
    val playbackSpeed: MutableState<Any?>,
    val aspectRatio: MutableState<Any?>,
    val audioTracks: MutableState<Any?>,
    val subtitleTracks: MutableState<Any?>,
    val videoQuality: MutableState<Any?>,
    val qualityOptions: MutableState<Any?>,
    val sleepTimer: MutableState<Any?>,
    val showSettings: MutableState<Any?>,
    val showTracks: MutableState<Any?>,
    val showInfo: MutableState<Any?>,
    val showEpisodes: MutableState<Any?>,
    val episodes: MutableState<Any?>,
    val errorMessage: MutableState<Any?>,
    val statusMessage: MutableState<Any?>,
    val castState: MutableState<Any?>,
    val castDevice: MutableState<Any?>,
    val castSession: MutableState<Any?>,
    val controlsPanel: MutableState<PercentLevel>,
    val isFullscreen: MutableState<Boolean>,
    val seekPreview: MutableState<ThemeConfig>,
    val scrubbing: MutableState<Any?>,
    val scrubPosition: MutableState<Any?>,
    val scrubPreview: MutableState<ThemeConfig>,
    val seekTarget: MutableState<Any?>,
    val seekJob: MutableState<Any?>,
    val isControlsVisible: MutableState<Boolean>,
    val showVolumeSlider: MutableState<Boolean>,
    val isBuffering: MutableState<Boolean>,
    val showHints: MutableState<Boolean>,
    val pipRequested: MutableState<Any?>,
    val skipRequested: MutableState<Any?>,
    val volumeLevel: MutableState<Any?>,
    val showStats: MutableState<Boolean>,
    val controlsAlpha: State<Any?>,
    val onTimelineTap: () -> Unit,
    val onClose: () -> Unit,
    val onTimelineAction: (Any?) -> Unit,
    val onTimelineChange: (Any?) -> Unit,
    val onFavoriteItem: ((Any?) -> Unit)?,
    val onNextItem: ((Any?) -> Unit)?,
    val onItemChosen: (Any?) -> Unit,
    val isLive: Boolean,
    val hideInfoPanel: Boolean,
    val showControls: Boolean,
    val isSeekable: Boolean,
    val isTv: Boolean,
    val favoriteEnabled: Boolean,
    val navigationLocked: Boolean,
    val nextEnabled: Boolean,
) : Function2<Composer, Int, Unit> {

    // Emits the whole player screen into the current composition, or skips it entirely. Inside,
    // every startReplaceGroup is closed by a matching endReplaceGroup before the next one opens.
    // This keeps remembered slots at the same positions from one pass to the next.
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed are 2 and the composer allows skipping, nothing is
        // emitted and the group jumps to its end, so the previously emitted node and remembered
        // callbacks stay in place.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Full-screen box hosting the player content, the info panel and the controls
            val fillModifier = Modifier.fillMaxSize(1.0f)
            // Box layout with children anchored top-start by default and minimum constraints not
            // propagated, so each child places itself with its own align modifier.
            val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            // The key hash, the resolved composition locals and the materialized modifier are
            // gathered before the node starts, because they are written onto the node by the
            // Updater calls below.
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(fillModifier)
            // Opens a reusable layout node, which endNode at the end of this branch closes; every
            // child emitted in between becomes a child of this box.
            composer.startReusableNode()
            // On first insertion a new ComposeUiNode is created; on later passes the existing node
            // is reused and only its changed properties are updated.
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            // Updater.set runs the setter when inserting or when the value differs from the one
            // last applied, so an unchanged measure policy, locals map, hash or modifier is not
            // reapplied.
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)

            val totalMs = durationMs.longValue
            var rangeEnd = 0.0f
            // Progress is left at 0 when the duration is not positive, which avoids dividing by
            // zero. Otherwise it is position over duration, for example 30000 / 120000 gives 0.25.
            // The ratio is not clamped, so a position past the duration yields a value above 1.
            val progress = if (totalMs > 0L) positionMs.longValue.toFloat() / durationMs.longValue else 0.0f
            // Only the last amplitude sample matters here. An empty list gives null and leaves
            // rangeEnd at 0, while a last element that is not a ClosedRange makes the cast throw.
            val lastRange = amplitudeSamples.lastOrNull() as ClosedRange<*>?
            if (lastRange != null) {
                // The range end may be any Number. For example, a last range ending at 42.5 gives
                // rangeEnd 42.5f.
                rangeEnd = (lastRange.endInclusive as Number).toDouble().toFloat()
            }
            val preview = seekPreview.value

            composer.startReplaceGroup(-1316925391)
            // Remembered with no keys, so the handler is built once for this slot and then reused
            // for as long as the slot stays in the composition.
            var previewHandler = composer.rememberedValue()
            if (previewHandler === Composer.Empty) {
                previewHandler = PreviewPositionHandler(scrubbing, scrubPosition, scrubPreview, seekTarget, seekGeneration)
                composer.updateRememberedValue(previewHandler)
            }
            val onPreviewPosition = previewHandler as (Any?) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316921345)
            // The adapter is rebuilt only when a different controlsState instance arrives. The
            // trailing 1 here and the 0 passed further down make these two TvStateAdapter
            // instances over the same state distinct from each other.
            val scopeChanged = composer.changedInstance(controlsState)
            var seekFunction = composer.rememberedValue()
            if (scopeChanged || seekFunction === Composer.Empty) {
                seekFunction = TvStateAdapter(controlsState as ArrayDeque<TvPlayerPanel>, scrubbing, seekJob, scrubPosition, seekTarget, seekGeneration, 1)
                composer.updateRememberedValue(seekFunction)
            }
            composer.endReplaceGroup()
            val onSeekPreview = seekFunction as (Any?) -> Unit

            // Draws the main player content first, so the info panel and controls emitted after it
            // in the same box are placed over it.
            PlayerScreen.PlayerContent(
                media, chapters, progress, rangeEnd, isLive, labels, preview, onPreviewPosition, onSeekPreview,
                onTimelineAction, onTimelineChange, onTimelineTap, composer, 12582912
            )

            // Info panel in the top corner, unless hidden
            composer.startReplaceGroup(-1316915101)
            if (!hideInfoPanel) {
                // The current segment's start time wins, the timeshift start time is the fallback,
                // and the panel receives null when neither exists.
                val startTime = currentSegment?.startTime ?: timeshift?.startTime
                // BoxScopeInstance supplies align because this code runs inside the box node
                // opened above; the panel sits in the top-start corner with 40 dp side insets and
                // a 78 dp top inset.
                val infoModifier = with(BoxScopeInstance) { Modifier.align(Alignment.TopStart) }
                    .padding(start = 40.dp, top = 78.dp, end = 40.dp)
                InfoPanels.PlaybackInfoPanel(playbackInfo, startTime, true, infoModifier, composer, 384, 0)
            }
            composer.endReplaceGroup()

            // The controls are centred at the bottom, stretched to full width and lifted 30 dp
            // from the bottom edge.
            val controlsModifier = with(BoxScopeInstance) { Modifier.align(Alignment.BottomCenter) }
                .fillMaxWidth(1.0f)
                .padding(bottom = 30.dp)
            val alpha = PlayerScreen.floatValue(controlsAlpha)
            val controlsShown = isControlsVisible.value
            val volumeShown = showVolumeSlider.value
            val panel = controlsPanel.value
            val fullscreen = isFullscreen.value
            val scrub = scrubPreview.value
            // Whole seconds by integer division, so 90500 ms becomes 90.
            val startSeconds = (startMs / 1000).toInt()
            val live = liveSegment
            var position = 0L
            // While a live segment is currently live, the position stays 0. Without a live
            // segment, or when it is not live, the tracked positionMs is used; for example, a
            // non-live segment at 45000 ms passes 45000.
            if (live == null || !live.isLive()) {
                position = positionMs.longValue
            }
            // A live segment supplies its own duration; otherwise the ExoPlayer's duration is
            // read, which media3 reports as C.TIME_UNSET while it is still unknown.
            val duration = if (live != null) live.duration else (player as androidx.media3.exoplayer.ExoPlayer).duration
            val buffering = isBuffering.value
            // Hints are hidden while any pending action is set, even if showHints is true.
            val hintsVisible = showHints.value && pendingAction.value == null
            val hasLiveSegment = live != null
            val buffered = bufferedMs.longValue
            val shift = timeshift
            // Both timeshift flags are false when there is no timeshift state. They are the record
            // toggle's state (its action, OptionsAction, is CinemaPanelAction's record branch).
            val timeshiftPaused = shift != null && shift.recording
            val timeshiftAvailable = shift != null && shift.recordingAvailable

            composer.startReplaceGroup(-1316855360)
            // The checks are joined with `or` rather than `||`, so every changed call runs on
            // every pass. Each call reads and stores a slot, and stopping early would shift the
            // slots that the later calls and the remembered value expect.
            val primaryInvalid = composer.changed(isPrepared) or composer.changed(isPlaying) or
                composer.changedInstance(timeshift) or composer.changed(playbackError) or
                composer.changed(requestIdentity) or composer.changedInstance(apiClient) or
                composer.changedInstance(media) or composer.changed(selectedAudioTrack) or
                composer.changed(onClose) or composer.changedInstance(player) or composer.changed(pendingAction) or
                composer.changed(controlsVisible) or composer.changed(subtitlesEnabled) or
                composer.changed(selectedSubtitle) or composer.changed(playbackSpeed) or
                composer.changed(aspectRatio) or composer.changed(audioTracks) or composer.changed(subtitleTracks) or
                composer.changed(videoQuality) or composer.changed(qualityOptions) or
                composer.changed(primaryFocus) or composer.changed(secondaryFocus) or composer.changed(sleepTimer) or
                composer.changed(showSettings) or composer.changed(showTracks) or
                composer.changedInstance(eventSink) or composer.changed(showInfo) or
                composer.changed(showEpisodes) or composer.changed(episodes) or
                composer.changedInstance(controlsState) or composer.changed(errorMessage) or
                composer.changed(statusMessage) or composer.changed(statusCounter) or
                composer.changedInstance(coroutineScope) or composer.changedInstance(context) or
                composer.changed(castState) or composer.changed(castDevice) or composer.changed(castSession) or
                composer.changedInstance(preferenceStore) or composer.changed(isTv)
            var primaryAction = composer.rememberedValue()
            if (primaryInvalid || primaryAction === Composer.Empty) {
                // The primary action is rebuilt whenever any checked input changes, so it always
                // holds the current player, media, api client, context and scope instances.
                primaryAction = PlayerStateAction(
                    timeshift, isTv, player, isPrepared, isPlaying, playbackError, castSession, requestIdentity,
                    apiClient, media, onClose, eventSink, coroutineScope, selectedAudioTrack, primaryFocus,
                    secondaryFocus, pendingAction, controlsVisible, subtitlesEnabled, selectedSubtitle, playbackSpeed,
                    audioTracks, aspectRatio, subtitleTracks, videoQuality, qualityOptions, sleepTimer, showSettings,
                    showTracks, showInfo, showEpisodes, episodes, isControlsVisible, controlsState, scrubbing, seekJob,
                    scrubPosition, seekTarget, seekGeneration, errorMessage, statusMessage, statusCounter, context,
                    pipRequested, castState, castDevice, preferenceStore
                )
                composer.updateRememberedValue(primaryAction)
            }
            val onPrimaryAction = primaryAction as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316807285)
            // The skip-back and skip-forward actions check the same inputs and receive the same
            // arguments. Only the trailing 0 or 1 differs, and each lives in its own group so that
            // each keeps its own remembered slot.
            val skipBackInvalid = composer.changedInstance(player) or composer.changed(videoQuality) or
                composer.changedInstance(settings) or composer.changed(castDevice) or
                composer.changed(qualityOptions) or composer.changed(primaryFocus) or
                composer.changed(pendingAction) or composer.changedInstance(currentSegment) or
                composer.changed(statusMessage) or composer.changed(statusCounter) or composer.changed(title) or
                composer.changed(subtitle) or composer.changed(startMs)
            var skipBack = composer.rememberedValue()
            if (skipBackInvalid || skipBack === Composer.Empty) {
                skipBack = SkipAction(
                    startMs, player, settings, primaryFocus, currentSegment, title, subtitle, durationMs, videoQuality,
                    castDevice, qualityOptions, pendingAction, statusMessage, statusCounter, positionMs,
                    skipRequested, skipCounter, seekTarget, seekGeneration, 0
                )
                composer.updateRememberedValue(skipBack)
            }
            val onSkipBack = skipBack as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316805462)
            // The same check list is repeated here because this group keeps its own slots,
            // separate from the skip-back group above.
            val skipForwardInvalid = composer.changedInstance(player) or composer.changed(videoQuality) or
                composer.changedInstance(settings) or composer.changed(castDevice) or
                composer.changed(qualityOptions) or composer.changed(primaryFocus) or
                composer.changed(pendingAction) or composer.changedInstance(currentSegment) or
                composer.changed(statusMessage) or composer.changed(statusCounter) or composer.changed(title) or
                composer.changed(subtitle) or composer.changed(startMs)
            var skipForward = composer.rememberedValue()
            if (skipForwardInvalid || skipForward === Composer.Empty) {
                skipForward = SkipAction(
                    startMs, player, settings, primaryFocus, currentSegment, title, subtitle, durationMs, videoQuality,
                    castDevice, qualityOptions, pendingAction, statusMessage, statusCounter, positionMs,
                    skipRequested, skipCounter, seekTarget, seekGeneration, 1
                )
                composer.updateRememberedValue(skipForward)
            }
            val onSkipForward = skipForward as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316803308)
            // Rebuilt when the pending action holder, the player, the status message or the status
            // counter changes; the trailing 10 is passed as given to PlayerCallbacks.
            val callbackInvalid = composer.changed(pendingAction) or composer.changedInstance(player) or
                composer.changed(statusMessage) or composer.changed(statusCounter)
            var playerCallback = composer.rememberedValue()
            if (callbackInvalid || playerCallback === Composer.Empty) {
                playerCallback = PlayerCallbacks(player, pendingAction, statusMessage, statusCounter, seekTarget, seekGeneration, 10)
                composer.updateRememberedValue(playerCallback)
            }
            val onPlayerCallback = playerCallback as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316788919)
            // Rebuilt when the controls visibility holder, the coroutine scope, the timeshift
            // instance or the status holders change, so the action always carries the current
            // timeshift state.
            val optionsInvalid = composer.changed(controlsVisible) or composer.changedInstance(coroutineScope) or
                composer.changedInstance(timeshift) or composer.changed(statusMessage) or
                composer.changed(statusCounter)
            var options = composer.rememberedValue()
            if (optionsInvalid || options === Composer.Empty) {
                options = CinemaPanelAction(coroutineScope, controlsVisible, timeshift, statusMessage, statusCounter, seekTarget, seekGeneration)
                composer.updateRememberedValue(options)
            }
            composer.endReplaceGroup()
            val onOptions = options as () -> Unit

            composer.startReplaceGroup(-1316787189)
            // The three volume actions below share this same six-item check list, so a change to
            // any of those inputs rebuilds all three together.
            val volumePreferenceInvalid = composer.changedInstance(volumeController) or
                composer.changed(controlsPanel) or composer.changedInstance(player) or
                composer.changedInstance(preferences) or composer.changed(statusMessage) or
                composer.changed(statusCounter)
            var volumePreference = composer.rememberedValue()
            if (volumePreferenceInvalid || volumePreference === Composer.Empty) {
                volumePreference = PreferenceAction(
                    preferences, player, volumeController, seekGeneration, statusCounter, showVolumeSlider,
                    volumeLevel, controlsPanel, seekTarget, statusMessage
                )
                composer.updateRememberedValue(volumePreference)
            }
            val onVolumePreference = volumePreference as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316783417)
            val volumeChangeInvalid = composer.changedInstance(volumeController) or composer.changed(controlsPanel) or
                composer.changedInstance(player) or composer.changedInstance(preferences) or
                composer.changed(statusMessage) or composer.changed(statusCounter)
            var volumeChange = composer.rememberedValue()
            if (volumeChangeInvalid || volumeChange === Composer.Empty) {
                // The casts to MutableState<Boolean> and MutableState<VolumeCommand?> are
                // unchecked generic casts, so nothing is verified when the lambda is built; a
                // mismatch would only surface when a value is read as the cast type.
                volumeChange = VolumeControlLambda(
                    preferences, player, volumeController, seekGeneration, statusCounter, showVolumeSlider,
                    volumeLevel as MutableState<Boolean>, controlsPanel, seekTarget as MutableState<Boolean>,
                    statusMessage as MutableState<VolumeCommand?>
                )
                composer.updateRememberedValue(volumeChange)
            }
            val onVolumeChange = volumeChange as (Any?) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316781566)
            val volumeUpdateInvalid = composer.changedInstance(volumeController) or composer.changed(controlsPanel) or
                composer.changedInstance(player) or composer.changedInstance(preferences) or
                composer.changed(statusMessage) or composer.changed(statusCounter)
            var volumeUpdate = composer.rememberedValue()
            if (volumeUpdateInvalid || volumeUpdate === Composer.Empty) {
                // This is a second VolumeControlLambda built through a different constructor that
                // ends in 0. It reuses the same holders and the same unchecked casts as the one
                // above.
                volumeUpdate = VolumeControlLambda(
                    volumeController, player, preferences, showVolumeSlider, volumeLevel as MutableState<Boolean>,
                    controlsPanel, seekTarget as MutableState<Boolean>, seekGeneration,
                    statusMessage as MutableState<VolumeCommand?>, statusCounter, 0
                )
                composer.updateRememberedValue(volumeUpdate)
            }
            composer.endReplaceGroup()
            val onVolumeUpdate = volumeUpdate as (Any?) -> Unit

            composer.startReplaceGroup(-1316779407)
            // Keyed only on the isFullscreen holder. The trailing 1 separates this toggle from the
            // stats toggle, which uses 0 over the showStats holder.
            val fullscreenChanged = composer.changed(isFullscreen)
            var fullscreenToggle = composer.rememberedValue()
            if (fullscreenChanged || fullscreenToggle === Composer.Empty) {
                fullscreenToggle = ToggleAction2(isFullscreen, seekTarget, seekGeneration, 1)
                composer.updateRememberedValue(fullscreenToggle)
            }
            val onToggleFullscreen = fullscreenToggle as () -> Unit
            composer.endReplaceGroup()

            // Without a handler, an item is available when it exists
            val favoriteAvailable = if (onFavoriteItem != null) favoriteEnabled && !navigationLocked else favoriteItem != null
            // With a handler present, the button is available only when it is enabled and
            // navigation is not locked. For example, nextEnabled true with navigationLocked false
            // gives true, while the same with navigationLocked true gives false.
            val nextAvailable = if (onNextItem != null) nextEnabled && !navigationLocked else nextItem != null

            composer.startReplaceGroup(-1316764688)
            // The favourite and next actions take both handlers and both enabled flags, with the
            // primary and secondary handler positions swapped. The favourite check includes
            // favoriteItem and the trailing argument is 0, while the next check includes nextItem
            // and the trailing argument is 1.
            val favoriteInvalid = composer.changed(onFavoriteItem) or composer.changed(navigationLocked) or
                composer.changed(onNextItem) or composer.changed(favoriteEnabled) or composer.changed(nextEnabled) or
                composer.changedInstance(player) or composer.changed(pendingAction) or
                composer.changed(controlsVisible) or composer.changedInstance(favoriteItem) or
                composer.changed(onItemChosen)
            var favoriteAction = composer.rememberedValue()
            if (favoriteInvalid || favoriteAction === Composer.Empty) {
                favoriteAction = PlayerRouteAction(
                    onFavoriteItem, favoriteItem, onItemChosen, navigationLocked, onNextItem, favoriteEnabled,
                    nextEnabled, player, pendingAction, controlsVisible, 0
                )
                composer.updateRememberedValue(favoriteAction)
            }
            val onFavorite = favoriteAction as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316760761)
            val nextInvalid = composer.changed(onNextItem) or composer.changed(navigationLocked) or
                composer.changed(onFavoriteItem) or composer.changed(favoriteEnabled) or
                composer.changed(nextEnabled) or composer.changedInstance(player) or
                composer.changed(pendingAction) or composer.changed(controlsVisible) or
                composer.changedInstance(nextItem) or composer.changed(onItemChosen)
            var nextAction = composer.rememberedValue()
            if (nextInvalid || nextAction === Composer.Empty) {
                nextAction = PlayerRouteAction(
                    onNextItem, nextItem, onItemChosen, navigationLocked, onFavoriteItem, favoriteEnabled,
                    nextEnabled, player, pendingAction, controlsVisible, 1
                )
                composer.updateRememberedValue(nextAction)
            }
            val onNext = nextAction as () -> Unit
            composer.endReplaceGroup()

            val statsVisible = showStats.value

            composer.startReplaceGroup(-1316754988)
            // Remembered once with no keys, like the preview handler above; this instance
            // additionally receives the seekPreview holder.
            var previewChange = composer.rememberedValue()
            if (previewChange === Composer.Empty) {
                previewChange = StateCallbacks(scrubbing, scrubPosition, scrubPreview, seekPreview, seekTarget, seekGeneration, 8)
                composer.updateRememberedValue(previewChange)
            }
            val onPreviewChange = previewChange as (Any?) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316739880)
            // The stats toggle is created once and flips the showStats holder, which is read into
            // statsVisible on each recomposition.
            var statsToggle = composer.rememberedValue()
            if (statsToggle === Composer.Empty) {
                statsToggle = ToggleAction2(showStats, seekTarget, seekGeneration, 0)
                composer.updateRememberedValue(statsToggle)
            }
            val onToggleStats = statsToggle as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1316737601)
            // This second adapter is keyed on the controlsState instance like the first one, and
            // its trailing 0 makes it the instance passed to the overlay as its seek callback.
            val seekScopeChanged = composer.changedInstance(controlsState)
            var seekTo = composer.rememberedValue()
            if (seekScopeChanged || seekTo === Composer.Empty) {
                seekTo = TvStateAdapter(controlsState as ArrayDeque<TvPlayerPanel>, scrubbing, seekJob, scrubPosition, seekTarget, seekGeneration, 0)
                composer.updateRememberedValue(seekTo)
            }
            composer.endReplaceGroup()
            val onSeekTo = seekTo as (Any?) -> Unit

            // Every value and callback derived above is passed in one call. Values read from state
            // here, such as controlsShown, position and buffering, cause recomposition of this
            // block when those holders change.
            PlaybackPanels.drawControlsOverlay(
                controlsModifier, isLive, alpha, controlsShown, showControls, volumeShown, panel, fullscreen, scrub,
                startSeconds, isSeekable, position, lengthMs, duration, buffering, hintsVisible, hasLiveSegment,
                buffered, timeshiftPaused, timeshiftAvailable, amplitudeSamples, labels, onPrimaryAction, onSkipBack,
                onSkipForward, onPlayerCallback, onOptions, onVolumePreference, onVolumeChange, onVolumeUpdate,
                onToggleFullscreen, favoriteAvailable, nextAvailable, onFavorite, onNext, statsVisible,
                onPreviewChange, onToggleStats, onSeekTo, composer, 0
            )
            // Closes the node opened by startReusableNode, so the info panel and controls overlay
            // emitted above become children of the full-size box.
            composer.endNode()
        }
    }
}

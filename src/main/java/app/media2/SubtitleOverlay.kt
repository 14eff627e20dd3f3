/*
 * Composes the player screen inside a BoxWithConstraints scope. It draws a video surface whose
 * size and offset follow an animation progress value, then status panels and banners, a subtitle
 * view and fading overlays, each emitted after and so drawn above the previous one. invoke reads
 * many shared MutableState holders to pick the status title, message and banner text. It builds
 * the cue list from one of three sources and merges in the current lines of other enabled tracks.
 * Factory, updater, selection and settings lambdas are remembered in composer slots and rebuilt
 * only when their keys change, while the same states pass on to overlay and panel content whose
 * writes drive the next composition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.runtime.ProvidedValue
import android.content.Context
import android.content.SharedPreferences
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.text.Cue
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import kotlin.collections.collectionSizeOrDefault
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.foundation.focusable
import androidx.compose.ui.focus.focusRequester
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.layout.ContentScale
import androidx.media3.ui.compose.ContentFrame
import androidx.media3.ui.compose.SURFACE_TYPE_SURFACE_VIEW

/**
 * Content of the player's BoxWithConstraints scope. Renders the video surface, the status
 * messages, the current subtitle cues, and the controls and panels that sit above them.
 */
class SubtitleOverlay(
    val player: ExoPlayer,
    val showControls: Boolean,
    val item: MediaItem,
    val pipelineState: PipelineState?,
    val serviceLocator: TimeshiftState?,
    val playbackSettings: PlaybackSettings,
    val errorMessage: String?,
    val itemScope: SnapshotStateList<Any?>,
    val isCompact: Boolean,
    val session: FocusRequester,
    val tintA: Animatable<Color, AnimationVector4D>,
    val tintB: Animatable<Color, AnimationVector4D>,
    val controlsState: ArrayDeque<Any?>,
    val volumeController: VolumeController,
    val stateHolderA: MutableState<PercentLevel>,
    val preferences: SharedPreferences,
    val stateHolderB: MutableState<Any?>,
    val intStateHolder: MutableIntState,
    val routing: VolumeRouting,
    val animationProgress: State<Any?>,
    val stateHolderC: MutableState<Boolean>,
    val stateHolderD: MutableState<Any?>,
    val stateHolderE: MutableState<Any?>,
    val stateHolderF: MutableState<Any?>,
    val stateHolderG: MutableState<Any?>,
    val stateHolderH: MutableState<Any?>,
    val stateHolderI: MutableState<Any?>,
    val stateHolderJ: MutableState<Any?>,
    val stateHolderK: MutableState<Any?>,
    val fetchedSubtitleEntries: MutableState<Any?>,
    val playbackPosition: MutableLongState,
    val subtitleFormatMode: MutableState<Any?>,
    val subtitleFormatOption: MutableState<Any?>,
    val subtitleLineMode: MutableState<Any?>,
    val currentCues: MutableState<Any?>,
    val subtitleSize: MutableIntState,
    val overlayVisible: MutableState<Any?>,
    val subtitleColor: MutableState<Any?>,
    val subtitleBackground: MutableState<Any?>,
    val subtitleOutline: MutableState<Any?>,
    val selectionState: MutableState<Any?>,
    val subtitleList: List<Any?>,
    val subtitleList2: List<Any?>,
    val labelMap: Map<Any?, Any?>,
    val onLabel: (Any?) -> Unit,
    val onLabel2: (Any?) -> Unit,
    val onLabel3: () -> Unit,
    val loadStatus: PlaybackInfo,
    val allowRetry: Boolean,
    val retryDelay: Long,
    val ready: Boolean,
    val pipelineState2: PipelineState?,
    val delayMs: Long,
    val stateHolderL: MutableState<Any?>,
    val panelState: RequestIdentity,
    val api: SubtitleRepository2,
    val sessionHelper: () -> Unit,
    val stateHolderM: MutableState<PendingAction?>,
    val stateHolderN: MutableState<Any?>,
    val stateHolderO: MutableState<Any?>,
    val stateHolderP: MutableState<Any?>,
    val stateHolderQ: MutableState<Any?>,
    val stateHolderR: MutableState<Any?>,
    val stateHolderS: MutableState<Any?>,
    val stateHolderT: MutableState<Any?>,
    val itemList: SnapshotStateList<Any?>,
    val stateHolderV: MutableState<Any?>,
    val stateHolderW: MutableState<Any?>,
    val overlayController: ContentLanguageStore,
    val stateHolderY: MutableState<Any?>,
    val stateHolderZ: MutableState<Any?>,
    val stateHolderAa: MutableState<Any?>,
    val coroutineScope: CoroutineScope,
    val context: Context,
    val stateHolderAd: MutableState<Any?>,
    val stateHolderAe: MutableState<Any?>,
    val mediaActions: SubtitleCache,
    val label: String?,
    val secondaryLabel: String?,
    val stateHolderAg: MutableState<Boolean>,
    val onAction: ((Any?) -> Unit)?,
    val renderFlag: Boolean,
    val showStatus: Boolean,
    val mediaItem2: MediaItem,
    val callbackA: ((Any?) -> Unit)?,
    val showDialog: Boolean,
    val mediaItem3: MediaItem,
    val onItemAction: (Any?) -> Unit,
    val seekPosition: MutableLongState,
    val stateHolderAh: MutableState<ThemeConfig>,
    val activePanel: MutableState<Any?>,
    val stateHolderAi: MutableState<ThemeConfig>,
    val intStateHolder2: MutableIntState,
    val stateHolderAj: MutableState<Any?>,
    val stateHolderAk: MutableState<Boolean>,
    val stateHolderAl: MutableState<Boolean>,
    val stateHolderAm: MutableState<Boolean>,
    val stateHolderAn: MutableState<Boolean>,
    val longStateHolder: MutableLongState,
    val seekTarget: MutableState<Any?>,
    val selectedIndex: MutableIntState,
    val stateHolderAo: MutableState<Any?>,
    val focusedPanel: MutableState<Any?>,
    val stateHolderAp: MutableState<Any?>,
    val movingTrackList: ArrayList<*>,
    val stateHolderBa: MutableState<Any?>,
    val stateHolderBb: MutableState<Any?>,
    val progressTracker: ChannelRecordingCoroutine,
    val trackCache: Map<*, *>,
    val trackList: List<*>,
    val trackList2: List<*>,
    val renderSettings: Boolean,
    val payload: ClosedRange<*>,
    val rowIndex: MutableIntState,
    val columnIndex: MutableIntState,
) : Function3<Any?, Any?, Any?, Any?> {

    // Compose calls this with the BoxWithConstraints scope, the Composer and the changed bit mask,
    // in that order. All three arrive untyped and are cast below, so arguments of other types
    // throw ClassCastException.
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Top-centre alignment shared by the inline failure banner and the status text line, both
        // pushed 78 dp down from the top.
        val statusAlignment = Alignment.TopCenter
        val scope = scopeArg as BoxWithConstraintsScope
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // Skip when the scope is unchanged and the composer allows skipping
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as Composer).changed(scope)) 4 else 2) else changed
        // dirty keeps the caller's bits when bit 2 or 4 is already set; otherwise the composer
        // compares the scope and adds 4 if it changed or 2 if not. Skipping needs bits 2 and 16
        // set with bit 1 clear. For example, changed = 16 with the same scope gives 18 and skips,
        // while a changed scope gives 20 and recomposes.
        if ((dirty and 0x13) == 18 && (composer as Composer).skipping) {
            // Skipping leaves what was composed last time in place, so none of the remembered
            // lambdas below are rebuilt on this path.
            composer.skipToGroupEnd()
        } else ComposerCalls.run(composer) {
            val constraints = scope
            // maxWidth and maxHeight are the scope's Dp constraints; .value gives the plain float
            // used as the full size the video shrinks from.
            val maxWidth = constraints.maxWidth.value
            val progressState = animationProgress
            // The width blends the full constraint width with a fixed 586.5 dp. The full-size
            // share is scaled by 1 minus getScale(progressState), while the fixed part grows with
            // the raw progress value.
            val startWidth = (1.0f - getScale(progressState)) * maxWidth
            val videoWidth = (progressState.value as Number).toFloat() * 586.5f + startWidth
            val maxHeight = constraints.maxHeight.value
            val startHeight = (1.0f - (progressState.value as Number).toFloat()) * maxHeight
            // The height interpolates linearly. With maxHeight 540 and progress 0.5 it is 0.5 *
            // 540 + 0.5 * 350 = 445 dp, reaching the full height at 0 and 350 dp at 1.
            val videoHeight = (progressState.value as Number).toFloat() * 350 + startHeight
            // The box slides right and down with progress, from (0, 0) to (40, 92) dp. The status
            // panel, cue view and frame overlay reuse these offsets and sizes so they stay aligned
            // with the video.
            val offsetX = (progressState.value as Number).toFloat() * 40
            val offsetY = (progressState.value as Number).toFloat() * 92
            val modifier = Modifier
            val videoModifier = modifier.offset(offsetX.dp, offsetY.dp).size(videoWidth.dp, videoHeight.dp)
            // Corners are rounded by 6 dp only while the controls are shown; with them hidden the
            // video is square-cornered.
            val clippedVideo = videoModifier.clip(RoundedCornerShape((if (showControls) 6f else 0f).dp))
            // Only when stateHolderC is false and the controls are hidden does this crop the video.
            // Every other combination fits it.
            // Reading: a4.j's a and b are ContentScale.Fit and ContentScale.Crop.
            val contentScale = if (!(stateHolderC.value as Boolean) && !showControls) ContentScale.Crop else ContentScale.Fit
            // The video surface is emitted first, so every panel, banner, cue view and control
            // emitted after it is drawn above it.
            // Reading: kd.tb_2.a is media3 ui-compose's ContentFrame (player, modifier, surface type, scale).
            ContentFrame(player, clippedVideo, SURFACE_TYPE_SURFACE_VIEW, contentScale)

            // The pipeline is read once and reused by the preparing check, the connection and
            // catching-up status text, and the progress given to the panel.
            val pipeline = pipelineState
            val subtitlesFailedState = stateHolderD
            val preparingSubtitles: Boolean
            // Preparing is possible only for live-channel items whose subtitles have not failed;
            // for any other item it is false.
            if (item.liveChannel != null && !isSubtitleFailed(subtitlesFailedState)) {
                // Reading: the decompiled isReadyForPlayback is PipelineState.isPreparing(): a pipeline
                // still creating or uploading shows "Preparing subtitles", as the branch below does.
                if (pipeline == null || !pipeline.isPreparing()) {
                    // With no preparing pipeline, the item counts as preparing only while this job
                    // has status Processing and isSubtitleReady(stateHolderF) is false. A null job
                    // has a null status, which is not Processing, so it gives false.
                    val job = stateHolderE.value as DownloadProgress?
                    preparingSubtitles = !(job?.status != ProgressStatus.Processing ||
                        isSubtitleReady(stateHolderF))
                } else {
                    preparingSubtitles = true
                }
            } else {
                preparingSubtitles = false
            }
            // True only for live-channel items whose timeshift status is Starting; a null
            // serviceLocator makes it false.
            val startingLive = item.liveChannel != null && serviceLocator?.status == TimeshiftStatus.Starting

            val composerImpl = composer as Composer
            // Each conditional section sits in its own replace group. The start and end calls must
            // stay paired on every path, including the nested message group, or the slots read
            // afterwards go out of step.
            composerImpl.startReplaceGroup(1913106911)
            val errorDetailState = stateHolderJ
            val inlineErrorState = stateHolderG
            val playbackErrorState = stateHolderH
            // The full panel appears for any of these: subtitles preparing, a failure without the
            // inline flag from stateHolderG, a playback error string, a live item starting, or
            // stateHolderI true. Because && binds tighter than ||, the inline flag only affects
            // the failure case.
            if (preparingSubtitles ||
                isSubtitleFailed(subtitlesFailedState) && !isInlineError(inlineErrorState) ||
                (playbackErrorState.value as String?) != null ||
                startingLive ||
                stateHolderI.value as Boolean
            ) {
                // Titles are tried in order: failure, playback error, preparing, then the generic
                // video text. A panel shown only for startingLive or stateHolderI therefore reads
                // "Preparing video…".
                val title = if (isSubtitleFailed(subtitlesFailedState)) "Couldn\u2019t create subtitles"
                else if ((playbackErrorState.value as String?) != null) "Cannot play this video"
                else if (preparingSubtitles) "Preparing subtitles"
                else "Preparing video\u2026"
                composerImpl.startReplaceGroup(1913123008)
                val message: String
                // The failure case reads stateHolderD's raw Boolean rather than calling
                // isSubtitleFailed, and a null detail becomes "" before localizedMessage. A panel
                // shown only for startingLive or stateHolderI gets an empty message.
                if (subtitlesFailedState.value as Boolean) {
                    val detail = errorDetailState.value as String?
                    message = StringResources.localizedMessage(detail ?: "")
                } else {
                    message = if ((playbackErrorState.value as String?) != null) "Press Play to try again."
                    else if (preparingSubtitles) "Playback is paused while Ray prepares subtitles. Playback will start automatically when they are ready."
                    else ""
                }
                composerImpl.endReplaceGroup()
                // Progress is passed only while preparing; with a failure or playback error it is
                // null even if the pipeline reports progress.
                val pipelineProgress = pipeline?.progress
                val shownProgress = if (preparingSubtitles) pipelineProgress else null
                // isError is true for a subtitle failure or a playback error, but not for the
                // preparing or starting states.
                val isError = (subtitlesFailedState.value as Boolean) || (playbackErrorState.value as String?) != null
                // The panel takes the video's offset, size and corner radius, so it covers exactly
                // the video's box.
                val panelModifier = modifier.offset(offsetX.dp, offsetY.dp).size(videoWidth.dp, videoHeight.dp)
                val corner = if (showControls) 6f else 0f
                StatusPanel(
                    title, message, shownProgress, isError, true,
                    panelModifier.clip(RoundedCornerShape(corner.dp)),
                )
            }
            composerImpl.endReplaceGroup()

            // Subtitle failure shown as a small banner over the video
            composerImpl.startReplaceGroup(1913145632)
            // A failure with the inline flag set shows this two-line banner instead of the failure
            // panel. The panel can still appear for another reason, such as a playback error, and
            // then carries the failure title.
            val subtitlesFailed = isSubtitleFailed(subtitlesFailedState)
            val boxScope = BoxScopeInstance
            if (subtitlesFailed && isInlineError(inlineErrorState)) {
                val detail = errorDetailState.value as String?
                val text = StringResources.localizedMessage(detail ?: "")
                val textColor = Color.White
                val fontSize = 16.sp
                val padded = with(boxScope) { modifier.align(statusAlignment) }.padding(start = 0.0f.dp, top = 78f.dp, end = 0.0f.dp, bottom = 0.0f.dp)
                val background = Color.Black.copy(alpha = 0.82f)
                val radius = 12f
                // Reading: ea.j0_2.a is a Text (colour, size, then defaults; the banner keeps two lines).
                Text(
                    text,
                    padded.background(background, RoundedCornerShape(radius.dp)).padding(horizontal = 22f.dp, vertical = radius.dp),
                    color = textColor, fontSize = fontSize, maxLines = 2,
                )
            }
            composerImpl.endReplaceGroup()

            val settings = playbackSettings
            // At most one status line is chosen, in priority order: a failed sidecar load, then
            // errorMessage, then a connection that is waiting, then a pipeline catching up. If
            // none apply, status stays null and nothing is drawn.
            var status: String?
            // Reading: PlaybackSettings is the sidecar track's DashSidecarState: hasError its failed load,
            // renderer its transcript (data), cuesAt its cues(positionMs).
            if (settings.failed) {
                status = "Could not load this subtitle track. Select it again to retry, or choose another track."
            } else {
                status = errorMessage
                if (status == null) {
                    val connection = pipeline?.connection
                    // A null pipeline or a null connection skips both pipeline-based checks.
                    status = if (connection != null && connection.waiting) "Waiting for connection" else null
                    if (status == null) {
                        status = if (pipeline != null && pipeline.isCatchingUp()) "Subtitles catching up" else null
                    }
                }
            }
            composerImpl.startReplaceGroup(1913169615)
            if (status != null) {
                // The text passes through translate before display. Unlike the failure banner it
                // has no line limit, and it uses the same top-centre position as that banner.
                val text = translate(status)
                val textColor = Color.White
                val fontSize = 16.sp
                val padded = with(boxScope) { modifier.align(statusAlignment) }.padding(start = 0.0f.dp, top = 78f.dp, end = 0.0f.dp, bottom = 0.0f.dp)
                val background = Color.Black.copy(alpha = 0.82f)
                val radius = 12f
                Text(
                    text,
                    padded.background(background, RoundedCornerShape(radius.dp)).padding(horizontal = 22f.dp, vertical = radius.dp),
                    color = textColor, fontSize = fontSize,
                )
            }
            composerImpl.endReplaceGroup()

            // Cues come from exactly one source: the fetched entries when stateHolderK is true,
            // otherwise the sidecar settings when their data is non-null, otherwise currentCues as
            // stored.
            val useFetchedState = stateHolderK
            val useFetched = useFetchedState.value as Boolean
            val entriesState = fetchedSubtitleEntries
            val lineModeState = subtitleLineMode
            val formatOptionState = subtitleFormatOption
            val formatModeState = subtitleFormatMode
            val positionState = playbackPosition
            var cues: Iterable<*>
            if (useFetched) {
                // The entry whose [start, end) range contains the playback position
                val entry = (entriesState.value as List<*>).firstOrNull {
                    val candidate = it as SubtitleEntry
                    val position = (positionState as MutableLongState).longValue
                    // The range is half-open: an entry with startMs 1000 and endMs 2500 matches
                    // positions 1000 to 2499 but not 2500. With overlapping entries the first in
                    // list order wins, and a position between entries gives an empty cue list.
                    candidate.startMs <= position && position < candidate.endMs
                } as SubtitleEntry?
                if (entry != null) {
                    // The mode string from subtitleFormatMode and the Boolean from
                    // subtitleFormatOption are cast directly, so those states must hold a String
                    // and a Boolean here.
                    val formatted = SubtitleFormat.applyCaseTemplate(
                        entry.text, formatModeState.value as String, formatOptionState.value as Boolean
                    )
                    // Only the exact mode "one_line" flattens the text, turning "A\nB" into "A B";
                    // any other or null mode keeps the line breaks.
                    val text = if ((lineModeState.value as String?) == "one_line") formatted.replace('\n', ' ')
                    else formatted
                    // The matching entry becomes a single cue with only its text taken from the
                    // entry; every other argument is the same fixed value used for the merged cue
                    // further down.
                    cues = listOf(
                        Cue(
                            text, null, null, null, -3.4028235E38f, Int.MIN_VALUE,
                            Int.MIN_VALUE, -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE, -3.4028235E38f,
                            -3.4028235E38f, -3.4028235E38f, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                        )
                    )
                } else {
                    cues = emptyList<Any?>()
                }
            } else if (settings.data != null) {
                // Sidecar cues for the current position keep their other attributes through
                // buildUpon, and only the text is reformatted. Cues with null text are added
                // unchanged, and the list keeps its order.
                val rendered = settings.cues((positionState as MutableLongState).longValue)
                val converted = ArrayList<Any?>(rendered.size)
                for (element in rendered as Iterable<*>) {
                    var cue = element as Cue
                    val cueText = cue.text
                    if (cueText != null) {
                        var formatted = SubtitleFormat.applyCaseTemplate(
                            cueText.toString(), formatModeState.value as String, formatOptionState.value as Boolean
                        )
                        val builder = cue.buildUpon()
                        if ((lineModeState.value as String?) == "one_line") {
                            formatted = formatted.replace('\n', ' ')
                        }
                        builder.setText(formatted)
                        cue = builder.build()
                    }
                    converted.add(cue)
                }
                cues = converted
            } else {
                // currentCues is used as it is, with no case formatting or one-line flattening.
                cues = currentCues.value as List<*>
            }

            // Tracks are taken from itemScope in list order and filtered to enabled ones; each
            // element must be a SubtitleTrack or the cast throws.
            val enabledTracks = ArrayList<Any?>()
            val trackIterator = itemScope.listIterator()
            while (trackIterator.hasNext()) {
                val track = trackIterator.next()
                if ((track as SubtitleTrack).enabled) {
                    enabledTracks.add(track)
                }
            }
            // Current lines of the other enabled subtitle tracks
            val extraLines = ArrayList<Any?>()
            for (track in enabledTracks) {
                // A track adds a line only if its recoveryInfo, its entries and the matching
                // entry's text are all non-null. The same half-open [startMs, endMs) test picks
                // the first matching entry.
                val info = (track as SubtitleTrack).recoveryInfo
                var line: String? = null
                if (info != null) {
                    val entries = info.entries
                    if (entries != null) {
                        val entry = (entries as Iterable<*>).firstOrNull {
                            val candidate = it as SubtitleEntry
                            val position = (positionState as MutableLongState).longValue
                            candidate.startMs <= position && position < candidate.endMs
                        } as SubtitleEntry?
                        if (entry != null) {
                            val text = entry.text
                            if (text != null) {
                                // These extra lines are case-formatted but not flattened by the
                                // one_line mode, so their own line breaks remain.
                                line = SubtitleFormat.applyCaseTemplate(
                                    text, formatModeState.value as String, formatOptionState.value as Boolean
                                )
                            }
                        }
                    }
                }
                if (line != null) {
                    extraLines.add(line)
                }
            }
            // Merge all text cues and the extra lines into a single cue
            if (!extraLines.isEmpty()) {
                // Cues without text are kept unchanged and placed first. Every text cue is folded
                // into one merged cue, so their original positions and styles give way to the new
                // cue's fixed arguments.
                val textless = ArrayList<Any?>()
                for (element in cues) {
                    if ((element as Cue).text == null) {
                        textless.add(element)
                    }
                }
                val texts = ArrayList<Any?>()
                for (element in cues) {
                    val cueText = (element as Cue).text
                    val line = cueText?.toString()
                    if (line != null) {
                        texts.add(line)
                    }
                }
                // Main texts come first, then the extra lines in track order: a main cue "Hello"
                // plus a track line "Hola" gives "Hello\nHola". With no extra lines this block is
                // skipped and the cues keep their own layout.
                val joined = ((texts + extraLines)).joinToString("\n")
                cues = (textless + Cue(
                        joined, null, null, null, -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE,
                        -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE, -3.4028235E38f, -3.4028235E38f,
                        -3.4028235E38f, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                    ))
            }

            composerImpl.startReplaceGroup(1913238281)
            // The view factory is created once for this position in the composition and kept in
            // its slot; Composer.Empty marks a slot that was never written.
            var factory = composerImpl.rememberedValue()
            val empty = Composer.Empty
            if (factory === empty) {
                factory = ViewFactories(26)
                composerImpl.updateRememberedValue(factory)
            }
            val viewFactory = factory as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            val viewModifier = modifier.offset(offsetX.dp, offsetY.dp).size(videoWidth.dp, videoHeight.dp)
            composerImpl.startReplaceGroup(1913245153)
            // A non-short-circuit or makes both comparisons always run. Each changed call reads
            // and writes its own slot, so skipping one would shift every slot read after it.
            val cuesChanged = composerImpl.changed(showControls) or composerImpl.changedInstance(cues)
            var updater = composerImpl.rememberedValue()
            val overlayVisibleState = overlayVisible
            // The updater is rebuilt when showControls or the cues list instance changes. The
            // fetched, sidecar and merge paths build a new list on each pass (except the shared
            // empty list), so then it is rebuilt on every recomposition. It receives the size,
            // visibility, colour, background and outline states themselves, not their values.
            if (cuesChanged || updater === empty) {
                updater = SubtitleViewUpdater(
                    showControls, cues, subtitleSize, overlayVisibleState,
                    subtitleColor, subtitleBackground, subtitleOutline, 0
                )
                composerImpl.updateRememberedValue(updater)
            }
            val viewUpdater = updater as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // The cue view shares the video's offset and size, and it is emitted after the status
            // views, so it draws above them.
            AndroidView(viewFactory as (Context) -> android.view.View, viewModifier, viewUpdater as (android.view.View) -> Unit)

            // Keeps focus on the player while the overlay is hidden
            composerImpl.startReplaceGroup(1913272835)
            // While the overlay is hidden on a non-compact layout, a full-size focusable Box
            // carries the session focus requester. When the overlay is shown, or the layout is
            // compact, the Box is not emitted.
            val overlayShown = overlayVisibleState.value as Boolean
            val compact = isCompact
            if (!overlayShown && !compact) {
                Box(modifier.fillMaxSize(1.0f).focusRequester(session).focusable())
            }
            composerImpl.endReplaceGroup()

            val frameShown = overlayVisibleState.value as Boolean
            val easing = FadeEasing
            // The frame and the controls both follow overlayVisible with the same 180 ms fades
            // using FadeEasing, so they appear and disappear together.
            val frameEnter = fadeIn(tween(180, 0, easing))
            val frameExit = fadeOut(tween(180, 0, easing))
            // The frame overlay gets the video's offsets, sizes and progress state, so it tracks
            // the shrinking box.
            ComposerCalls.AnimatedVisibility(
                frameShown, null, frameEnter, frameExit, null,
                rememberComposableLambda(1498824269, true, VideoFrameOverlay(offsetX, offsetY, videoWidth, videoHeight, animationProgress)),
                composerImpl, 200064, 18
            )

            val controlsShown = overlayVisibleState.value as Boolean
            val controlsEnter = fadeIn(tween(180, 0, easing))
            val controlsExit = fadeOut(tween(180, 0, easing))
            // The controls content receives nearly every state holder and callback, plus the
            // preparingSubtitles value computed above. What it writes into those states drives the
            // panel, banner and cue choices on the next composition.
            ComposerCalls.AnimatedVisibility(
                controlsShown, null, controlsEnter, controlsExit, null,
                rememberComposableLambda(-1667107196, true, PlayerOverlayContent(
                        retryDelay, delayMs, context, preferences, player, itemList, itemScope, api,
                        overlayController, item, mediaItem2, mediaItem3, panelState, settings, pipelineState,
                        pipelineState2, serviceLocator, loadStatus, mediaActions, volumeController, coroutineScope,
                        controlsState, label, secondaryLabel, subtitleList, subtitleList2, labelMap, intStateHolder,
                        intStateHolder2, selectedIndex, seekPosition, playbackPosition, longStateHolder,
                        selectionState, stateHolderD, stateHolderG, stateHolderL, stateHolderJ, stateHolderM,
                        stateHolderN, stateHolderF, stateHolderO, stateHolderP, stateHolderQ, stateHolderR,
                        stateHolderS, stateHolderK, stateHolderT, stateHolderV, stateHolderW, stateHolderH,
                        stateHolderY, stateHolderZ, stateHolderAa, stateHolderE, stateHolderB, stateHolderAd,
                        fetchedSubtitleEntries, stateHolderAe, stateHolderA, stateHolderAg, stateHolderAh,
                        activePanel, stateHolderAi, overlayVisible, stateHolderAj, stateHolderAk, stateHolderAl,
                        stateHolderAm, stateHolderAn, subtitleLineMode, seekTarget, stateHolderAo, stateHolderC,
                        animationProgress, onLabel3, sessionHelper, onLabel, onLabel2, onAction, callbackA,
                        onItemAction, isCompact, showControls, allowRetry, ready, preparingSubtitles, renderFlag,
                        showStatus, showDialog
                    )),
                composerImpl, 200064, 18
            )

            // seekTarget may be null and is passed with seekPosition's current value. The
            // indicator sits bottom-centre, inset 80 dp on each side and 170 dp from the bottom.
            val seekValue = seekTarget.value as Long?
            val position = (seekPosition as MutableLongState).longValue
            val indicatorModifier = with(boxScope) { modifier.align(Alignment.BottomCenter) }.fillMaxWidth(1.0f).padding(horizontal = 80f.dp, vertical = 0.0f.dp).padding(start = 0.0f.dp, top = 0.0f.dp, end = 0.0f.dp, bottom = 170f.dp)
            SeekIndicator(item, seekValue, position, indicatorModifier)

            val noticeState = stateHolderB
            // The notice in stateHolderB and the index in intStateHolder are passed with the
            // compact flag; the same two states are also keys of the settings handler below.
            val notice = noticeState.value as PlayerNotice?
            val noticeIndexState = intStateHolder
            PlayerNoticeOverlay(notice, (noticeIndexState as MutableIntState).intValue, compact)

            // Panel tints report active focus only when a focused panel exists and its isActive()
            // is true; a null focusedPanel gives false.
            val focused = focusedPanel.value as PlayerPanel?
            val focusedActive = focused != null && focused.isActive()
            val tintsValue = LocalPanelTints.provides(PanelTints(tintA, tintB, focusedActive))

            composerImpl.startReplaceGroup(1913553839)
            val controls = controlsState
            // The selection handler is keyed only on the controlsState instance. activePanel and
            // selectionState are passed as states, so changes to their values alone do not rebuild
            // it.
            val controlsChanged = composerImpl.changedInstance(controls)
            var selector = composerImpl.rememberedValue()
            if (controlsChanged || selector === empty) {
                selector = PanelSelectionHandler(controls, activePanel, selectionState)
                composerImpl.updateRememberedValue(selector)
            }
            val selectionHandler = selector as Function<*>
            composerImpl.endReplaceGroup()
            val selectorValue = LocalPanelSelector.provides(selectionHandler)
            // The panel-open flag is true whenever activePanel holds any non-null panel.
            val panelOpenValue = LocalPanelOpen.provides((activePanel.value as PlayerPanel?) != null)

            composerImpl.startReplaceGroup(1913558469)
            val handlerInputsChanged = composerImpl.changedInstance(volumeController) or composerImpl.changed(stateHolderA) or
                composerImpl.changedInstance(player) or composerImpl.changedInstance(preferences)
            // All six key checks run every time because or does not short-circuit. A change in any
            // of them builds a new handler from the current inputs.
            val handlerChanged = composerImpl.changed(noticeState) or handlerInputsChanged or composerImpl.changed(noticeIndexState)
            var handler = composerImpl.rememberedValue()
            if (handlerChanged || handler === empty) {
                handler = SettingsChangeHandler(
                    volumeController, player, preferences, stateHolderAl, stateHolderAo, stateHolderA,
                    overlayVisibleState, intStateHolder2, stateHolderB, intStateHolder, 0
                )
                composerImpl.updateRememberedValue(handler)
            }
            // Five values are provided together: tints, selector, panel-open flag, settings
            // handler and volume routing. Entries 3 and 4 are filled after the replace group
            // closes but before the array is used.
            val providedValues = arrayOfNulls<ProvidedValue<*>>(5)
            providedValues[0] = tintsValue
            providedValues[1] = selectorValue
            providedValues[2] = panelOpenValue
            val settingsHandler = handler as Function<*>
            composerImpl.endReplaceGroup()
            providedValues[3] = LocalSettingsHandler.provides(settingsHandler)
            providedValues[4] = LocalVolumeRouting.provides(routing)
            // Only the panels composed inside this provider read these locals; content composed
            // earlier in this method, such as the controls overlay, does not see them.
            ComposerCalls.CompositionLocalProvider(
                providedValues,
                rememberComposableLambda(-713098699, true, PlayerPanelsContent(
                        item, stateHolderAp, itemScope, movingTrackList, api, player, panelState, stateHolderJ,
                        sessionHelper, stateHolderM, stateHolderN, stateHolderF, stateHolderG, stateHolderO,
                        stateHolderP, stateHolderQ, stateHolderR, stateHolderS, stateHolderK, stateHolderT,
                        itemList, stateHolderD, stateHolderV, stateHolderW, stateHolderH, overlayController,
                        stateHolderY, stateHolderZ, stateHolderAa, controlsState, stateHolderL, stateHolderE,
                        serviceLocator, stateHolderB, intStateHolder, coroutineScope, context, stateHolderAd,
                        fetchedSubtitleEntries, stateHolderAe, mediaActions, stateHolderBa, stateHolderBb,
                        progressTracker, trackCache, trackList, trackList2, onItemAction, pipelineState,
                        renderSettings, payload, preferences, rowIndex, stateHolderAo, onLabel3, volumeController,
                        stateHolderA, selectionState, stateHolderAi, stateHolderAh, stateHolderAl, overlayVisible,
                        intStateHolder2, focusedPanel, stateHolderAk, activePanel, stateHolderAj, subtitleLineMode,
                        columnIndex, playbackPosition, seekPosition, subtitleSize, subtitleBackground,
                        subtitleOutline, subtitleFormatMode, subtitleColor, subtitleFormatOption
                    )),
                composerImpl, 56
            )
        }
        // Function3 must return a value, and the composable work is done through the composer.
        // Unit is therefore returned on both the skip path and the compose path.
        return Unit
    }
}

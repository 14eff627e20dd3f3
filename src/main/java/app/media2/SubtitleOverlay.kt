package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.media3.exoplayer.ExoPlayer

/**
 * Content of the player's BoxWithConstraints scope. Renders the video surface, the status
 * messages, the current subtitle cues, and the controls and panels that sit above them.
 */
class SubtitleOverlay(
    val player: ExoPlayer,
    val showControls: Boolean,
    val item: MediaItem,
    val pipelineState: PipelineState?,
    val serviceLocator: ServiceLocator?,
    val playbackSettings: PlaybackSettings,
    val errorMessage: String?,
    val itemScope: b3.v_2,
    val isCompact: Boolean,
    val session: i3.t_2,
    val tintA: g1.b_2,
    val tintB: g1.b_2,
    val controlsState: ii.k_2,
    val volumeController: VolumeController,
    val stateHolderA: r2.b1_2,
    val preferences: SharedPreferences,
    val stateHolderB: r2.b1_2,
    val intStateHolder: r2.z0_2,
    val routing: VolumeRouting,
    val animationProgress: r2.r2_2,
    val stateHolderC: r2.b1_2,
    val stateHolderD: r2.b1_2,
    val stateHolderE: r2.b1_2,
    val stateHolderF: r2.b1_2,
    val stateHolderG: r2.b1_2,
    val stateHolderH: r2.b1_2,
    val stateHolderI: r2.b1_2,
    val stateHolderJ: r2.b1_2,
    val stateHolderK: r2.b1_2,
    val fetchedSubtitleEntries: r2.b1_2,
    val playbackPosition: r2.a1_2,
    val subtitleFormatMode: r2.b1_2,
    val subtitleFormatOption: r2.b1_2,
    val subtitleLineMode: r2.b1_2,
    val currentCues: r2.b1_2,
    val subtitleSize: r2.z0_2,
    val overlayVisible: r2.b1_2,
    val subtitleColor: r2.b1_2,
    val subtitleBackground: r2.b1_2,
    val subtitleOutline: r2.b1_2,
    val selectionState: r2.b1_2,
    val subtitleList: List<*>,
    val subtitleList2: List<*>,
    val labelMap: Map<*, *>,
    val onLabel: vi.c_2,
    val onLabel2: vi.c_2,
    val onLabel3: vi.a_2,
    val loadStatus: LoadStatus,
    val allowRetry: Boolean,
    val retryDelay: Long,
    val ready: Boolean,
    val pipelineState2: PipelineState?,
    val delayMs: Long,
    val stateHolderL: r2.b1_2,
    val panelState: PanelState,
    val api: SubtitleRepository2,
    val sessionHelper: vi.a_2,
    val stateHolderM: r2.b1_2,
    val stateHolderN: r2.b1_2,
    val stateHolderO: r2.b1_2,
    val stateHolderP: r2.b1_2,
    val stateHolderQ: r2.b1_2,
    val stateHolderR: r2.b1_2,
    val stateHolderS: r2.b1_2,
    val stateHolderT: r2.b1_2,
    val itemList: b3.v_2,
    val stateHolderV: r2.b1_2,
    val stateHolderW: r2.b1_2,
    val overlayController: OverlayController,
    val stateHolderY: r2.b1_2,
    val stateHolderZ: r2.b1_2,
    val stateHolderAa: r2.b1_2,
    val coroutineScope: gj.y_2,
    val context: Context,
    val stateHolderAd: r2.b1_2,
    val stateHolderAe: r2.b1_2,
    val mediaActions: MediaActions,
    val label: String?,
    val secondaryLabel: String?,
    val stateHolderAg: r2.b1_2,
    val onAction: vi.c_2,
    val renderFlag: Boolean,
    val showStatus: Boolean,
    val mediaItem2: MediaItem,
    val callbackA: vi.c_2,
    val showDialog: Boolean,
    val mediaItem3: MediaItem,
    val onItemAction: vi.c_2,
    val seekPosition: r2.a1_2,
    val stateHolderAh: r2.b1_2,
    val activePanel: r2.b1_2,
    val stateHolderAi: r2.b1_2,
    val intStateHolder2: r2.z0_2,
    val stateHolderAj: r2.b1_2,
    val stateHolderAk: r2.b1_2,
    val stateHolderAl: r2.b1_2,
    val stateHolderAm: r2.b1_2,
    val stateHolderAn: r2.b1_2,
    val longStateHolder: r2.a1_2,
    val seekTarget: r2.b1_2,
    val selectedIndex: r2.z0_2,
    val stateHolderAo: r2.b1_2,
    val focusedPanel: r2.b1_2,
    val stateHolderAp: r2.b1_2,
    val movingTrackList: ArrayList<*>,
    val stateHolderBa: r2.b1_2,
    val stateHolderBb: r2.b1_2,
    val progressTracker: ChannelRecordingCoroutine,
    val trackCache: Map<*, *>,
    val trackList: List<*>,
    val trackList2: List<*>,
    val renderSettings: Boolean,
    val payload: hi.q_2,
    val rowIndex: r2.z0_2,
    val columnIndex: r2.z0_2,
) : vi.f_2 {

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val statusAlignment = d3.c_2.V
        val scope = scopeArg as o1.v_2
        val composer = composerArg as r2.n_2
        val changed = (changedArg as Number).toInt()
        // Skip when the scope is unchanged and the composer allows skipping
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as r2.r_2).f(scope)) 4 else 2) else changed
        // The mask 0x13 keeps bits 0x10, 0x2 and 0x1. The body is skipped only when the result
        // equals 18, which means 0x10 and 0x2 are set and 0x1 is clear, and E() also agrees. The 4
        // bit falls outside the mask, so a changed scope never matches 18.
        if ((dirty and 0x13) == 18 && (composer as r2.r_2).E()) {
            composer.V()
        } else {
            val constraints = scope as androidx.compose.foundation.layout.c_2
            val maxWidth = constraints.c()
            val progressState = animationProgress
            // Width blends from the full width toward 586.5 as the progress moves from 0 to 1. The
            // shrinking part uses getScale(progressState) rather than the raw value, so width and
            // height can follow different curves.
            val startWidth = (1.0f - CinemaTvPlayerScreenKt.getScale(progressState)) * maxWidth
            val videoWidth = (progressState.value as Number).toFloat() * 586.5f + startWidth
            val maxHeight = constraints.b()
            // Height is (1 - p) * maxHeight + p * 350. For example, p = 0.5 with maxHeight 1080
            // gives 540 + 175 = 715. At p = 1 the height is 350 and the offsets reach 40 and 92.
            val startHeight = (1.0f - (progressState.value as Number).toFloat()) * maxHeight
            val videoHeight = (progressState.value as Number).toFloat() * 350 + startHeight
            val offsetX = (progressState.value as Number).toFloat() * 40
            val offsetY = (progressState.value as Number).toFloat() * 92
            val modifier = d3.p_2.U
            val videoModifier = androidx.compose.foundation.layout.d_2.r(
                videoWidth, videoHeight,
                androidx.compose.foundation.layout.a_2.j(offsetX, offsetY, modifier)
            )
            // Corners are rounded by 6 only while controls are shown. The status panel below uses
            // the same rule so it lines up with the video.
            val clippedVideo = kd.gc.b(videoModifier, x1.g_2.b(if (showControls) 6f else 0f))
            // Only when stateHolderC is false and the controls are hidden does this use a4.j.b.
            // Every other combination uses a4.j.a.
            val contentScale = if (!(stateHolderC.value as Boolean) && !showControls) a4.j.b else a4.j.a
            // The video surface is emitted first, so every panel, banner, cue view and control
            // emitted after it is drawn above it.
            kd.tb_2.a(player, clippedVideo, 0, contentScale, null, composer, 0)

            val pipeline = pipelineState
            val subtitlesFailedState = stateHolderD
            val preparingSubtitles: Boolean
            // Only live channels whose subtitles have not failed can be preparing. Any other item
            // gets false, whatever the pipeline state.
            if (item.liveChannel != null && !CinemaTvPlayerScreenKt.isSubtitleFailed(subtitlesFailedState)) {
                if (pipeline == null || !pipeline.isReadyForPlayback()) {
                    val job = stateHolderE.value as ChannelRecoveryInfo?
                    preparingSubtitles = !(job?.status != ProgressStatus.Processing ||
                        CinemaTvPlayerScreenKt.isSubtitleReady(stateHolderF))
                } else {
                    preparingSubtitles = true
                }
            } else {
                preparingSubtitles = false
            }
            // The "Preparing video…" case applies only to a live item whose service status is
            // Starting. A null service locator never counts as starting.
            val startingLive = item.liveChannel != null && serviceLocator?.status == PlaybackStatus.Starting

            val composerImpl = composer as r2.r_2
            composerImpl.b0(1913106911)
            val errorDetailState = stateHolderJ
            val inlineErrorState = stateHolderG
            val playbackErrorState = stateHolderH
            // A failure shown as an inline error is excluded here because the banner below covers
            // that case. This way one failure never shows both a full panel and a banner.
            if (preparingSubtitles ||
                CinemaTvPlayerScreenKt.isSubtitleFailed(subtitlesFailedState) && !CinemaTvPlayerScreenKt.isInlineError(inlineErrorState) ||
                (playbackErrorState.value as String?) != null ||
                startingLive ||
                stateHolderI.value as Boolean
            ) {
                // The title follows a fixed priority: subtitle failure first, then playback error,
                // then preparing subtitles, then the generic video message.
                val title = if (CinemaTvPlayerScreenKt.isSubtitleFailed(subtitlesFailedState)) "Couldn\u2019t create subtitles"
                else if ((playbackErrorState.value as String?) != null) "Cannot play this video"
                else if (preparingSubtitles) "Preparing subtitles"
                else "Preparing video\u2026"
                composerImpl.b0(1913123008)
                val message: String
                // This reads the raw state value instead of isSubtitleFailed. A null detail is
                // passed to translateDynamic as empty text.
                if (subtitlesFailedState.value as Boolean) {
                    val detail = errorDetailState.value as String?
                    message = TranslationKt.translateDynamic(detail ?: "", composerImpl)
                } else {
                    // When neither an error nor subtitle preparation applies, the message is empty
                    // and only the title carries meaning.
                    message = if ((playbackErrorState.value as String?) != null) "Press Play to try again."
                    else if (preparingSubtitles) "Playback is paused while Ray prepares subtitles. Playback will start automatically when they are ready."
                    else ""
                }
                composerImpl.p(false)
                val pipelineProgress = pipeline?.progress
                // Progress is passed only while subtitles are being prepared. In error or starting
                // states, null is passed even when the pipeline reports progress.
                val shownProgress = if (preparingSubtitles) pipelineProgress else null
                val isError = (subtitlesFailedState.value as Boolean) || (playbackErrorState.value as String?) != null
                // The panel uses the same size and offset as the video, so it covers the video
                // exactly at every animation progress.
                val panelModifier = androidx.compose.foundation.layout.d_2.r(
                    videoWidth, videoHeight,
                    androidx.compose.foundation.layout.a_2.j(offsetX, offsetY, modifier)
                )
                val corner = if (showControls) 6f else 0f
                PlayerStatusKt.StatusPanel(
                    title, message, shownProgress, isError, true,
                    kd.gc.b(panelModifier, x1.g_2.b(corner)), composerImpl, 24576, 32
                )
            }
            composerImpl.p(false)

            // Subtitle failure shown as a small banner over the video
            composerImpl.b0(1913145632)
            val subtitlesFailed = CinemaTvPlayerScreenKt.isSubtitleFailed(subtitlesFailedState)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // This banner is the complement of the panel condition above. It shows only for a
            // failed subtitle run that is marked as an inline error.
            if (subtitlesFailed && CinemaTvPlayerScreenKt.isInlineError(inlineErrorState)) {
                val detail = errorDetailState.value as String?
                val text = TranslationKt.translateDynamic(detail ?: "", composerImpl)
                val textColor = k3.r_2.e
                val fontSize = kd.wd_2.b(16)
                val padded = androidx.compose.foundation.layout.a_2.q(
                    boxScope.a(modifier, statusAlignment), 0.0f, 78f, 0.0f, 0.0f, 13
                )
                val background = k3.r_2.c(0.82f, k3.r_2.b)
                val radius = 12f
                ea.j0_2.a(
                    text,
                    androidx.compose.foundation.layout.a_2.n(
                        22f, radius,
                        androidx.compose.foundation.a_2.b(padded, background, x1.g_2.b(radius))
                    ),
                    textColor, fontSize, null, null, 0L, null, 0L, 0,
                    false, 2, 0, null, null, composerImpl, 3456, 3072, 122864
                )
            }
            composerImpl.p(false)

            val settings = playbackSettings
            // Only one status line is shown, in this order: track load error, then the explicit
            // error message, then waiting for connection, then catching up. A null pipeline skips
            // the last two checks.
            var status: String?
            if (settings.hasError) {
                status = "Could not load this subtitle track. Select it again to retry, or choose another track."
            } else {
                status = errorMessage
                if (status == null) {
                    val connection = pipeline?.connection
                    status = if (connection != null && connection.waiting) "Waiting for connection" else null
                    if (status == null) {
                        status = if (pipeline != null && pipeline.isCatchingUp()) "Subtitles catching up" else null
                    }
                }
            }
            composerImpl.b0(1913169615)
            if (status != null) {
                val text = TranslationKt.translate(status, composerImpl)
                val textColor = k3.r_2.e
                val fontSize = kd.wd_2.b(16)
                val padded = androidx.compose.foundation.layout.a_2.q(
                    boxScope.a(modifier, statusAlignment), 0.0f, 78f, 0.0f, 0.0f, 13
                )
                val background = k3.r_2.c(0.82f, k3.r_2.b)
                val radius = 12f
                ea.j0_2.a(
                    text,
                    androidx.compose.foundation.layout.a_2.n(
                        22f, radius,
                        androidx.compose.foundation.a_2.b(padded, background, x1.g_2.b(radius))
                    ),
                    textColor, fontSize, null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, null, composerImpl, 3456, 0, 131056
                )
            }
            composerImpl.p(false)

            val useFetchedState = stateHolderK
            val useFetched = useFetchedState.value as Boolean
            val entriesState = fetchedSubtitleEntries
            val lineModeState = subtitleLineMode
            val formatOptionState = subtitleFormatOption
            val formatModeState = subtitleFormatMode
            val positionState = playbackPosition
            // Cues come from one of three sources. Fetched entries take priority, then the
            // renderer's cues at the current position, then currentCues as stored.
            var cues: Iterable<*>
            if (useFetched) {
                // The entry whose [start, end) range contains the playback position
                val entry = (entriesState.value as List<*>).firstOrNull {
                    val candidate = it as SubtitleEntry
                    val position = (positionState as r2.h1_2).h()
                    candidate.start <= position && position < candidate.end
                } as SubtitleEntry?
                if (entry != null) {
                    val formatted = SubtitleTextFormatter.format(
                        entry.text, formatModeState.value as String, formatOptionState.value as Boolean
                    )
                    // Only the exact mode "one_line" takes this branch. A null or any other mode
                    // keeps the formatter's output unchanged.
                    val text = if ((lineModeState.value as String?) == "one_line") dj.w.n(formatted, '\n', ' ')
                    else formatted
                    // The fixed values passed to every field except the text match the merged cue
                    // built below, so single and merged cues render with the same layout.
                    cues = ii.n_2.g(
                        w6.b_2(
                            text, null, null, null, -3.4028235E38f, Int.MIN_VALUE,
                            Int.MIN_VALUE, -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE, -3.4028235E38f,
                            -3.4028235E38f, -3.4028235E38f, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                        )
                    )
                } else {
                    // When no entry covers the position, the list is empty rather than keeping the
                    // previous cue. This clears the text between lines.
                    cues = ii.u_2.U
                }
            } else if (settings.renderer != null) {
                val rendered = settings.cuesAt((positionState as r2.h1_2).h())
                val converted = ArrayList<Any?>(ii.o_2.o(rendered, 10))
                for (element in rendered as Iterable<*>) {
                    var cue = element as w6.b_2
                    val cueText = cue.a
                    // A cue with null text is added unchanged, so it keeps its place in the list.
                    if (cueText != null) {
                        var formatted = SubtitleTextFormatter.format(
                            cueText.toString(), formatModeState.value as String, formatOptionState.value as Boolean
                        )
                        val builder = cue.a()
                        if ((lineModeState.value as String?) == "one_line") {
                            formatted = dj.w.n(formatted, '\n', ' ')
                        }
                        builder.a = formatted
                        builder.b = null
                        cue = builder.a()
                    }
                    converted.add(cue)
                }
                cues = converted
            } else {
                cues = currentCues.value as List<*>
            }

            // Only tracks marked enabled contribute extra lines. The order follows itemScope.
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
                // A track with no recovery info, no entries, no entry covering the position, or
                // null text adds no line.
                val info = (track as SubtitleTrack).recoveryInfo
                var line: String? = null
                if (info != null) {
                    val entries = info.entries
                    if (entries != null) {
                        val entry = (entries as Iterable<*>).firstOrNull {
                            val candidate = it as SubtitleEntry
                            val position = (positionState as r2.h1_2).h()
                            candidate.start <= position && position < candidate.end
                        } as SubtitleEntry?
                        if (entry != null) {
                            val text = entry.text
                            if (text != null) {
                                // Extra lines are formatted but never collapsed by the one_line
                                // mode, unlike the primary cue.
                                line = SubtitleTextFormatter.format(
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
                // Textless cues stay as separate entries, and only the cues with text are merged.
                val textless = ArrayList<Any?>()
                for (element in cues) {
                    if ((element as w6.b_2).a == null) {
                        textless.add(element)
                    }
                }
                val texts = ArrayList<Any?>()
                for (element in cues) {
                    val cueText = (element as w6.b_2).a
                    val line = cueText?.toString()
                    if (line != null) {
                        texts.add(line)
                    }
                }
                // Primary cue texts come first and extra lines after them, joined by "\n". So
                // "Hola" from the active cue and "Hello" from an enabled track end up as two lines
                // of one cue.
                val joined = ii.m_2.K(ii.m_2.S(texts, extraLines), "\n", null, null, null, 62)
                cues = ii.m_2.T(
                    textless,
                    w6.b_2(
                        joined, null, null, null, -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE,
                        -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE, -3.4028235E38f, -3.4028235E38f,
                        -3.4028235E38f, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                    )
                )
            }

            composerImpl.b0(1913238281)
            var factory = composerImpl.P()
            val empty = r2.m_2.a
            // The factory is created only the first time, when the stored slot holds the empty
            // marker. After that the same instance is reused.
            if (factory === empty) {
                factory = ViewFactories(26)
                composerImpl.m0(factory)
            }
            val viewFactory = factory as vi.c_2
            composerImpl.p(false)
            val viewModifier = androidx.compose.foundation.layout.d_2.r(
                videoWidth, videoHeight,
                androidx.compose.foundation.layout.a_2.j(offsetX, offsetY, modifier)
            )
            composerImpl.b0(1913245153)
            // Only showControls and cues are compared. A change to subtitleSize or to the style
            // holders alone does not rebuild the updater, because the same holder objects are
            // passed to each new one.
            val cuesChanged = composerImpl.g(showControls) or composerImpl.h(cues)
            var updater = composerImpl.P()
            val overlayVisibleState = overlayVisible
            if (cuesChanged || updater === empty) {
                updater = SubtitleViewUpdater(
                    showControls, cues, subtitleSize, overlayVisibleState,
                    subtitleColor, subtitleBackground, subtitleOutline, 0
                )
                composerImpl.m0(updater)
            }
            val viewUpdater = updater as vi.c_2
            composerImpl.p(false)
            androidx.compose.ui.viewinterop.a_2.a(viewFactory, viewModifier, viewUpdater, composerImpl, 6, 0)

            // Keeps focus on the player while the overlay is hidden
            composerImpl.b0(1913272835)
            val overlayShown = overlayVisibleState.value as Boolean
            val compact = isCompact
            // The focus target is placed only while the overlay is hidden and the layout is not
            // compact. When the overlay is shown, focus moves to the controls content.
            if (!overlayShown && !compact) {
                o1.r_2.a(
                    androidx.compose.foundation.a_2.k(
                        androidx.compose.ui.focus.a_2.b(
                            androidx.compose.foundation.layout.d_2.e(modifier, 1.0f), session
                        ),
                        false, null, 3
                    ),
                    composerImpl, 0
                )
            }
            composerImpl.p(false)

            val frameShown = overlayVisibleState.value as Boolean
            val easing = CinemaTvPlayerScreenKt.FadeEasing
            // The frame and the controls receive the same 180 and FadeEasing arguments and the
            // same visibility flag, so they enter and leave together.
            val frameEnter = f1.l0_2.c(g1.c_2.s(180, 0, easing, 2), 2)
            val frameExit = f1.l0_2.d(g1.c_2.s(180, 0, easing, 2), 2)
            androidx.compose.animation.b_2.e(
                frameShown, null, frameEnter, frameExit, null,
                z2.d_2.e(
                    1498824269,
                    VideoFrameOverlay(offsetX, offsetY, videoWidth, videoHeight, animationProgress),
                    composerImpl
                ),
                composerImpl, 200064, 18
            )

            val controlsShown = overlayVisibleState.value as Boolean
            val controlsEnter = f1.l0_2.c(g1.c_2.s(180, 0, easing, 2), 2)
            val controlsExit = f1.l0_2.d(g1.c_2.s(180, 0, easing, 2), 2)
            androidx.compose.animation.b_2.e(
                controlsShown, null, controlsEnter, controlsExit, null,
                z2.d_2.e(
                    -1667107196,
                    PlayerControlsContent(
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
                    ),
                    composerImpl
                ),
                composerImpl, 200064, 18
            )

            val seekValue = seekTarget.value as Long?
            val position = (seekPosition as r2.h1_2).h()
            // The seek indicator sits at alignment b0, spans the full width minus 80 on each side,
            // and is lifted by 170.
            val indicatorModifier = androidx.compose.foundation.layout.a_2.q(
                androidx.compose.foundation.layout.a_2.o(
                    80f, 0.0f, 2,
                    androidx.compose.foundation.layout.d_2.g(boxScope.a(modifier, d3.c_2.b0), 1.0f)
                ),
                0.0f, 0.0f, 0.0f, 170f, 7
            )
            CinemaTvPlayerScreenKt.SeekIndicator(item, seekValue, position, indicatorModifier, composerImpl, 0)

            val noticeState = stateHolderB
            val notice = noticeState.value as PlayerNotice?
            val noticeIndexState = intStateHolder
            // The notice index is read on every pass and passed along with the notice, so the
            // overlay can tell two notices with the same content apart.
            CinemaTvPlayerScreenKt.PlayerNoticeOverlay(notice, (noticeIndexState as r2.g1_2).h(), compact, composerImpl, 0)

            val focused = focusedPanel.value as PlayerPanel?
            val focusedActive = focused != null && focused.isActive()
            // Panels receive the active flag only when a panel is focused and reports isActive().
            // A null focused panel gives false.
            val tintsValue = CinemaTvPlayerScreenKt.LocalPanelTints.a(PanelTints(tintA, tintB, focusedActive))

            composerImpl.b0(1913553839)
            val controls = controlsState
            // The selection handler is rebuilt only when controlsState changes. activePanel and
            // selectionState are captured as holders, not values.
            val controlsChanged = composerImpl.h(controls)
            var selector = composerImpl.P()
            if (controlsChanged || selector === empty) {
                selector = PanelSelectionHandler(controls, activePanel, selectionState)
                composerImpl.m0(selector)
            }
            val selectionHandler = selector as bj.e_2
            composerImpl.p(false)
            val selectorValue = CinemaTvPlayerScreenKt.LocalPanelSelector.a(selectionHandler)
            val panelOpenValue = CinemaTvPlayerScreenKt.LocalPanelOpen.a((activePanel.value as PlayerPanel?) != null)

            composerImpl.b0(1913558469)
            // Only these inputs and the two notice holders trigger a rebuild. stateHolderAl,
            // stateHolderAo, overlayVisible and intStateHolder2 are captured but not compared.
            val handlerInputsChanged = composerImpl.h(volumeController) or composerImpl.f(stateHolderA) or
                composerImpl.h(player) or composerImpl.h(preferences)
            val handlerChanged = composerImpl.f(noticeState) or handlerInputsChanged or composerImpl.f(noticeIndexState)
            var handler = composerImpl.P()
            if (handlerChanged || handler === empty) {
                handler = SettingsChangeHandler(
                    volumeController, player, preferences, stateHolderAl, stateHolderAo, stateHolderA,
                    overlayVisibleState, intStateHolder2, stateHolderB, intStateHolder, 0
                )
                composerImpl.m0(handler)
            }
            // The array size must match the five values set below. An unset slot would stay null.
            val providedValues = arrayOfNulls<androidx.appcompat.widget.w>(5)
            providedValues[0] = tintsValue
            providedValues[1] = selectorValue
            providedValues[2] = panelOpenValue
            val settingsHandler = handler as bj.e_2
            composerImpl.p(false)
            providedValues[3] = CinemaTvPlayerScreenKt.LocalSettingsHandler.a(settingsHandler)
            providedValues[4] = CinemaTvPlayerScreenKt.LocalVolumeRouting.a(routing)
            r2.b_2.b(
                providedValues,
                z2.d_2.e(
                    -713098699,
                    PlayerPanelsContent(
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
                    ),
                    composerImpl
                ),
                composerImpl, 56
            )
        }
        return hi.a0_2.a
    }
}

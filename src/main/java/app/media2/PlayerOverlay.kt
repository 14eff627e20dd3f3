/*
 * Draws a video player's control overlay in Jetpack Compose: an optional row of top buttons, a
 * rounded seek bar with played, buffered and chapter tracks, a row of playback controls, and a
 * small caption pill. PlayerOverlay receives every value and callback through its constructor and
 * renders them when it is invoked with the parent BoxWithConstraintsScope, so a new instance is
 * needed to show new state. Each focusable control is bound to a FocusRequester looked up by its
 * PlaybackState2 key in focusNodes. Gaining focus reports that key through onUserInput, while
 * clicks go to the matching callbacks, often onDismiss with the same key. Explicit focusProperties
 * link the top row to the bottom row for D-pad travel.
 */
package app.media2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.Forward5
import icons.Replay5
import io.garronor.ray.R
import theme.OverlayBlack
import theme.OverlayButtonColor
import theme.OverlayWhite

/**
 * Immutable bundle of overlay state and callbacks; nothing here is remembered across
 * recompositions, so the caller owns all state. focusNodes is read with getValue, which throws
 * NoSuchElementException for a missing key, so it must hold every key the visible controls ask
 * for. Record and GoLive are read only on live streams, and the top-row keys only while showTopBar
 * is false.
 */
class PlayerOverlay(
    val showTopBar: Boolean,
    val durationMs: Long,
    val positionMs: Long,
    val bufferedMs: Long,
    val layoutFraction: Float,
    val showVolume: Boolean,
    val caption: String,
    val isLive: Boolean,
    val canSeek: Boolean,
    val isHighlighted: Boolean,
    val focusNodes: Map<PlaybackState2, FocusRequester>,
    val onUserInput: (PlaybackState2) -> Unit,
    val onTap: Function0<Unit>,
    val onDismiss: (PlaybackState2) -> Unit,
    val isFitMode: Boolean,
    val onToggleFit: Function0<Unit>,
    val isPrevDisabled: Boolean,
    val isNextDisabled: Boolean,
    val chapters: List<Any>,
    val isPlaying: Boolean,
    val onPlayPauseLongClick: Function0<Unit>,
    val hasSubtitles: Boolean,
    val previousLabel: String,
    val rewindMode: Int,
    val onRewindLongClick: Function0<Unit>,
    val nextLabel: String,
    val onForwardLongClick: Function0<Unit>,
    val liveOffsetMs: Long,
    val onGoLive: Function0<Unit>,
    val isMuted: Boolean,
    val muteLabel: String,
    val onToggleMute: Function0<Unit>,
    val volume: VolumeState,
    val onPlayPause: Function0<Unit>,
    val settingsTitle: String,
    val settingsSubtitle: String,
    val showVolumeSlider: Boolean,
    val onVolumeChange: (Float) -> Unit,
    val isKeyEnabled: Boolean,
    val onKeyPress: (KeyEvent) -> Boolean,
    val canSkipBack: Boolean,
    val onPreviousChannel: Function0<Unit>,
    val canSkipForward: Boolean,
    val onNextChannel: Function0<Unit>,
) {

    // Must run in composition inside a BoxWithConstraints, because the bar geometry reads maxWidth
    // and the children call align on the parent box.
    @Composable
    operator fun invoke(parent: BoxWithConstraintsScope) {
        with(parent) {
            // The top row is composed only when showTopBar is false; the same flag also decides
            // whether Settings gets an explicit up target further down.
            if (!showTopBar) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp).focusGroup(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Record appears only on live streams. It stays enabled while highlighted even
                    // when seeking is off, turns solid red when highlighted, and sends focus down
                    // to PlayPause.
                    if (isLive) {
                        OverlayIconButton(
                            onClick = onTap,
                            modifier = Modifier
                                .focusRequester(focusNodes.getValue(PlaybackState2.Record))
                                .focusProperties { down = focusNodes.getValue(PlaybackState2.PlayPause) }
                                .onFocusChanged { if (it.isFocused) onUserInput(PlaybackState2.Record) },
                            enabled = canSeek || isHighlighted,
                            shape = CircleShape,
                            containerColor = if (isHighlighted) Color(0xFFD54848) else OverlayWhite.copy(alpha = 0.12f),
                            scale = 1.04f,
                        ) {
                            RecordIndicator(isHighlighted)
                        }
                    }
                    // Example: a live stream with showVolume true and liveOffsetMs 15000 sends
                    // down to GoLive. At 12000 or less GoLive refuses focus, so the target falls
                    // back to PlayPause.
                    ComposeStatusInvoker(
                        R.drawable.ray_cinema_purple_logo,
                        "Purple",
                        Modifier
                            .focusRequester(focusNodes.getValue(PlaybackState2.RayAi))
                            .focusProperties {
                                // On live streams, down moves to GoLive when it can take focus;
                                // otherwise it moves to PlayPause.
                                down = focusNodes.getValue(if (isLive && showVolume && liveOffsetMs > 12000L) PlaybackState2.GoLive else PlaybackState2.PlayPause)
                            },
                        { onUserInput(PlaybackState2.RayAi) },
                        { onDismiss(PlaybackState2.RayAi) }
                    )
                    // Clicking passes the Transcript key to onDismiss, and focus is reported with
                    // the same key through onUserInput.
                    ComposeStatusInvoker(
                        R.drawable.ray_cinema_panel_right_dashed,
                        "Subtitle editor",
                        Modifier
                            .focusRequester(focusNodes.getValue(PlaybackState2.Transcript))
                            .focusProperties { down = focusNodes.getValue(PlaybackState2.PlayPause) },
                        { onUserInput(PlaybackState2.Transcript) },
                        { onDismiss(PlaybackState2.Transcript) }
                    )
                    // Icon and label follow isFitMode, and the click calls onToggleFit directly
                    // rather than onDismiss, so the caller must flip isFitMode for the icon to
                    // change.
                    ComposeStatusInvoker(
                        if (isFitMode) R.drawable.ray_cinema_minimize_fullscreen else R.drawable.ray_cinema_maximize,
                        if (isFitMode) "Fit video" else "Fill screen",
                        Modifier
                            .focusRequester(focusNodes.getValue(PlaybackState2.Aspect))
                            .focusProperties { down = focusNodes.getValue(PlaybackState2.PlayPause) },
                        { onUserInput(PlaybackState2.Aspect) },
                        { onToggleFit() }
                    )
                }
            }
            // Non-positive durations collapse to 0, so the divisions below are skipped and both
            // fractions fall back to 0 instead of dividing by zero or going negative.
            val seekDurationSafe = if (durationMs > 0) durationMs else 0L
            // Example: positionMs 30000 over durationMs 120000 gives 0.25, and a position past the
            // end is clamped to 1.
            val progress = if (seekDurationSafe > 0)
                (positionMs.toFloat() / seekDurationSafe).coerceIn(0f, 1f) else 0f
            // The buffered share is clamped the same way, so bufferedMs 150000 against a 120000
            // duration draws a full buffer track.
            val bufProgress = if (seekDurationSafe > 0)
                (bufferedMs.toFloat() / seekDurationSafe).coerceIn(0f, 1f) else 0f
            // On live streams with both previous and next enabled, the played track is drawn full;
            // otherwise it shows the plain progress.
            val liveFraction = if (isLive && !isPrevDisabled && !isNextDisabled) 1.0f else progress
            // The bar slides from centred (564dp wide) to a start-anchored, wider layout as layoutFraction goes to 1.
            val barModifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = 40.dp * layoutFraction + (maxWidth - 564.dp) / 2 * (1f - layoutFraction))
                .width(586.5.dp * layoutFraction + 564.dp * (1f - layoutFraction))
                .height(52.dp)
                .background(OverlayBlack.copy(alpha = 0.55f), RoundedCornerShape(26.dp))
                .padding(horizontal = 20.dp)
            // Bar geometry example: at layoutFraction 0 with maxWidth 960dp, the bar is 564dp wide
            // at offset (960 − 564) / 2 = 198dp. At 1 it is 586.5dp wide at offset 40dp. At 0.5 it
            // is 575.25dp wide at 20 + 99 = 119dp, since both terms interpolate linearly.
            Column(
                modifier = barModifier,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Three full-width 5dp layers stack in drawing order: background, then buffer,
                // then played. Each later track paints over the earlier ones, and the chapter
                // canvas draws last on top.
                Box(modifier = Modifier.padding(top = 7.dp).fillMaxWidth().height(5.dp)) {
                    Box(
                        Modifier.fillMaxWidth().height(5.dp)
                            .background(OverlayWhite.copy(alpha = 0.22f), RoundedCornerShape(1.5.dp))
                    )
                    Box(
                        Modifier.fillMaxWidth(bufProgress).height(5.dp)
                            .background(OverlayWhite.copy(alpha = 0.32f), RoundedCornerShape(1.5.dp))
                    )
                    // The played track is red on live streams and blue otherwise.
                    Box(
                        Modifier.fillMaxWidth(liveFraction).height(5.dp)
                            .background(
                                if (isLive) Color(0xFFFF3B30) else Color(0xFF107EF2),
                                RoundedCornerShape(1.5.dp)
                            )
                    )
                    // drawChapterMarkers is given progress rather than liveFraction, so the
                    // markers get the real position ratio even when the live track is drawn full.
                    Canvas(modifier = Modifier.fillMaxWidth().height(5.dp)) {
                        drawChapterMarkers(chapters, isLive, progress)
                    }
                }
                // focusGroup groups these controls, so focus search treats the row as one unit.
                Row(
                    modifier = Modifier.fillMaxWidth().focusGroup(),
                    horizontalArrangement = Arrangement.spacedBy(1.5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Icon and label flip with isPlaying, and the click is routed to
                    // onPlayPauseLongClick.
                    ControlButton(
                        iconRes = if (isPlaying) R.drawable.ray_cinema_pause else R.drawable.ray_cinema_play,
                        label = if (isPlaying) "Pause" else "Play",
                        focusRequester = focusNodes.getValue(PlaybackState2.PlayPause),
                        onFocus = { onUserInput(PlaybackState2.PlayPause) },
                        onClick = { onPlayPauseLongClick() }
                    )
                    // With subtitles present, rewind and forward are relabelled as previous and
                    // next subtitle. The 5-second vector is passed only when there are no
                    // subtitles and rewindMode is exactly 5; any other case passes null.
                    ControlButton(
                        iconRes = if (hasSubtitles) R.drawable.ray_cinema_replay_cc else R.drawable.ray_cinema_replay_10,
                        label = if (hasSubtitles) "Previous subtitle" else previousLabel,
                        focusRequester = focusNodes.getValue(PlaybackState2.Rewind),
                        icon = if (!hasSubtitles && rewindMode == 5) Replay5 else null,
                        onFocus = { onUserInput(PlaybackState2.Rewind) },
                        onClick = { onRewindLongClick() }
                    )
                    ControlButton(
                        iconRes = if (hasSubtitles) R.drawable.ray_cinema_forward_cc else R.drawable.ray_cinema_forward_10,
                        label = if (hasSubtitles) "Next subtitle" else nextLabel,
                        focusRequester = focusNodes.getValue(PlaybackState2.Forward),
                        icon = if (!hasSubtitles && rewindMode == 5) Forward5 else null,
                        onFocus = { onUserInput(PlaybackState2.Forward) },
                        onClick = { onForwardLongClick() }
                    )
                    Row(
                        modifier = Modifier
                            .size(75.dp, 27.dp)
                            .background(OverlayWhite.copy(alpha = 0.1f), RoundedCornerShape(12.dp)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon is 15dp while sound is on and 27dp when muted.
                        ControlButton(
                            iconRes = if (isMuted) R.drawable.ray_cinema_volume_muted_control else R.drawable.ray_cinema_volume,
                            label = muteLabel,
                            iconSize = if (!isMuted) 15.dp else 27.dp,
                            focusRequester = focusNodes.getValue(PlaybackState2.Mute),
                            onFocus = { onUserInput(PlaybackState2.Mute) },
                            onClick = onToggleMute
                        )
                        // The target is level / 100, or 0 when muted, so a level of 40 animates to
                        // 0.4 over 90 ms. The muted check here reads volume.muted, not isMuted.
                        val animatedVolume = animateFloatAsState(
                            targetValue = (if (volume.muted) 0 else volume.level) / 100.0f,
                            animationSpec = tween(durationMillis = 90, easing = OverlayEasing),
                            label = "Playback volume",
                        )
                        // Focusable only while showVolume is true, and its click calls
                        // onPlayPause. Key events are consumed only when isKeyEnabled is true and
                        // onKeyPress returns true. When keys are disabled, onKeyPress is never
                        // called and the event continues to other handlers.
                        OverlayIconButton(
                            onClick = onPlayPause,
                            modifier = Modifier
                                .focusRequester(focusNodes.getValue(PlaybackState2.Volume))
                                .focusProperties { canFocus = showVolume }
                                .onFocusChanged { if (it.isFocused) onUserInput(PlaybackState2.Volume) }
                                .semantics {
                                    contentDescription = settingsTitle
                                    stateDescription = settingsSubtitle
                                    // Reports the same 0..1 fraction as the animation target, but
                                    // unanimated, so accessibility services read the settled
                                    // level.
                                    progressBarRangeInfo = ProgressBarRangeInfo(
                                        if (volume.muted) 0f else volume.level / 100f,
                                        0f..1f
                                    )
                                    // The set-progress action is exposed only while the slider is
                                    // shown and sound is not muted. The value is forwarded
                                    // unchanged, and returning true marks the action as handled.
                                    if (showVolumeSlider && !isMuted) {
                                        setProgress { value ->
                                            onVolumeChange(value)
                                            true
                                        }
                                    }
                                }
                                .onPreviewKeyEvent { isKeyEnabled && onKeyPress(it) },
                            shape = RoundedCornerShape(12.dp),
                            containerColor = OverlayButtonColor,
                            scale = 1.0f,
                        ) {
                            VolumeIndicator(showVolumeSlider, animatedVolume.value)
                        }
                    }
                    // Live text switches at 12000 ms: an offset of 12000 shows "Live now", while
                    // 15000 shows the formatted offset followed by "behind". Otherwise it shows
                    // position over duration, formatting the raw durationMs rather than
                    // seekDurationSafe.
                    val timeText = if (isLive) {
                        if (liveOffsetMs <= 12000L) "Live now" else "${formatPlaybackTime(liveOffsetMs)} behind"
                    } else {
                        "${formatPlaybackTime(positionMs)} / ${formatPlaybackTime(durationMs)}"
                    }
                    Text(
                        text = timeText,
                        modifier = Modifier.padding(start = 12.dp),
                        color = OverlayWhite,
                        fontSize = 10.sp,
                    )
                    if (isLive) {
                        // Within 12000 ms of the live edge, GoLive is disabled, unfocusable and
                        // solid red. Further behind, it is enabled, and focusable only while
                        // showVolume is true.
                        val atLiveEdge = liveOffsetMs <= 12000L
                        OverlayIconButton(
                            onClick = onGoLive,
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .focusRequester(focusNodes.getValue(PlaybackState2.GoLive))
                                .focusProperties { canFocus = showVolume && !atLiveEdge }
                                .onFocusChanged { if (it.isFocused) onUserInput(PlaybackState2.GoLive) },
                            enabled = !atLiveEdge,
                            shape = RoundedCornerShape(12.dp),
                            containerColor = if (atLiveEdge) Color(0xFFFF3B30) else OverlayWhite.copy(alpha = 0.18f),
                            scale = 1.0f,
                        ) {
                            LiveIndicator(atLiveEdge)
                        }
                    }
                    // The weighted spacer takes the remaining width, pushing the skip, audio,
                    // subtitle and settings controls to the end of the row.
                    Spacer(Modifier.weight(1f))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The skip buttons are relabelled as channel buttons on live streams.
                        // Their enabled state comes from canSkipBack and canSkipForward, not from
                        // isPrevDisabled or isNextDisabled.
                        ControlButton(
                            iconRes = R.drawable.ray_cinema_skip_back,
                            label = if (isLive) "Previous channel" else "Previous",
                            iconSize = 13.dp,
                            iconHeight = 15.75.dp,
                            enabled = canSkipBack,
                            focusRequester = focusNodes.getValue(PlaybackState2.Previous),
                            onFocus = { onUserInput(PlaybackState2.Previous) },
                            onClick = { onPreviousChannel() }
                        )
                        ControlButton(
                            iconRes = R.drawable.ray_cinema_skip_forward,
                            label = if (isLive) "Next channel" else "Next",
                            iconSize = 13.dp,
                            iconHeight = 15.75.dp,
                            enabled = canSkipForward,
                            focusRequester = focusNodes.getValue(PlaybackState2.Next),
                            onFocus = { onUserInput(PlaybackState2.Next) },
                            onClick = { onNextChannel() }
                        )
                    }
                    // Audio, Subtitles and Settings each pass their own key to onDismiss when
                    // clicked.
                    ControlButton(
                        iconRes = R.drawable.ray_cinema_speech,
                        label = "Audio tracks",
                        iconSize = 15.dp,
                        focusRequester = focusNodes.getValue(PlaybackState2.Audio),
                        onFocus = { onUserInput(PlaybackState2.Audio) },
                        onClick = { onDismiss(PlaybackState2.Audio) }
                    )
                    ControlButton(
                        iconRes = R.drawable.ray_cinema_captions,
                        label = "Subtitles",
                        iconSize = 15.dp,
                        focusRequester = focusNodes.getValue(PlaybackState2.Subtitles),
                        onFocus = { onUserInput(PlaybackState2.Subtitles) },
                        onClick = { onDismiss(PlaybackState2.Subtitles) }
                    )
                    ControlButton(
                        iconRes = R.drawable.ray_cinema_settings,
                        label = "More options",
                        iconSize = 13.dp,
                        modifier = Modifier
                            .focusRequester(focusNodes.getValue(PlaybackState2.Settings))
                            .focusProperties {
                                // Up gets an explicit target only when the top row exists. It is
                                // Record on live streams, where Record is composed first, and
                                // RayAi otherwise.
                                if (!showTopBar) {
                                    up = focusNodes.getValue(if (isLive) PlaybackState2.Record else PlaybackState2.RayAi)
                                }
                            },
                        onFocus = { onUserInput(PlaybackState2.Settings) },
                        onClick = { onDismiss(PlaybackState2.Settings) }
                    )
                }
            }

            // The caption pill sits 22dp above the top centre of the parent box and shows only
            // when showVolume is true and caption is non-empty. Its text is limited to one line.
            if (showVolume && caption.isNotEmpty()) {
                Text(
                    text = displayCaption(caption),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = (-22).dp)
                        .background(OverlayBlack.copy(alpha = 0.6f), CircleShape)
                        .padding(horizontal = 7.dp, vertical = 4.dp),
                    color = OverlayWhite.copy(alpha = 0.85f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
            }
        }
    }
}

package app.media2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.height
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.draw.drawBehind
import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material.icons.filled.ScreenLockRotation
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.garronor.ray.R
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import theme.OverlayBlack
import theme.OverlayWhite

/**
 * The phone player's controls over [player], in place of the PlayerView's own: the title, play or
 * pause, 10 s back and forward, previous and next channel (when the player is given them), the
 * time bar to scrub, the position and duration, or on a live stream "Live now" or how far behind with "Go live", mute,
 * speed, the audio and subtitle sheets, orientation lock and fullscreen. The state is read every
 * 250 ms; [onInput] is told of each use, so that the caller keeps the controls up, and [onPanel]
 * opens a sheet (the TV overlay's panel: [PlaybackState2.Audio], [PlaybackState2.Subtitles], or
 * [PlaybackState2.Settings] for the speed). The caller keeps [lockState] and [fullscreenState], as
 * the controls leave the composition while hidden.
 */
@Composable
internal fun PhonePlayerOverlay(
    player: ExoPlayer,
    title: String,
    activity: Activity?,
    onPrevious: (() -> Unit)?,
    onNext: (() -> Unit)?,
    onInput: () -> Unit,
    onPanel: (PlaybackState2) -> Unit,
    seekLabel: MutableState<String?> = mutableStateOf(null),
    media: MediaItem? = null,
    lockState: MutableState<Boolean>,
    fullscreenState: MutableState<Boolean>,
) {
    @Suppress("UNUSED_VARIABLE") val reading = rememberPlaybackTick(player)
    var level by remember { mutableStateOf(player.volume.takeIf { it > 0f } ?: 1f) }
    var orientationLocked by lockState
    var fullscreen by fullscreenState
    // The seek bar's finger: whether it is on the bar, and where (a fraction of the duration).
    val scrubbing = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) }
    // Picture-in-picture's failure flag and message (DeferredTask kind 22's two states).
    val pipFailed = remember { mutableStateOf<Any?>(false) }
    val pipMessage = remember { mutableStateOf<Any?>(null) }
    val isLive = player.isCurrentMediaItemLive
    val duration = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L
    val position = cappedPosition(player.currentPosition, duration)
    // A live stream's position is in its window, whose end is the live edge.
    val liveOffset = if (isLive) (duration - position).coerceAtLeast(0L) else 0L
    val muted = player.volume == 0f
    Box(Modifier.fillMaxSize().background(OverlayBlack.copy(alpha = 0.45f))) {
        Text(
            displayCaption(title),
            color = OverlayWhite,
            fontSize = 15.sp,
            maxLines = 1,
            modifier = Modifier.align(Alignment.TopStart).padding(16.dp),
        )
        if (pipFailed.value == true) {
            Text(pipMessage.value as String, color = OverlayWhite, fontSize = 13.sp, modifier = Modifier.align(Alignment.TopCenter).padding(top = 44.dp))
        }
        Row(
            Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(28.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PhoneButton(R.drawable.ray_cinema_skip_back, "Previous channel", enabled = onPrevious != null) {
                onPrevious?.invoke()
                onInput()
            }
            PhoneButton(R.drawable.ray_cinema_replay_10, "Back 10 seconds", enabled = player.isCurrentMediaItemSeekable) {
                SeekButtonAction(player, null, player.currentPosition, seekLabel, 0).invoke(); onInput()
            }
            PhoneButton(
                if (player.playWhenReady) R.drawable.ray_cinema_pause else R.drawable.ray_cinema_play,
                if (player.playWhenReady) "Pause" else "Play",
                size = 56,
            ) {
                if (player.playWhenReady) player.pause() else player.play()
                onInput()
            }
            PhoneButton(R.drawable.ray_cinema_forward_10, "Forward 10 seconds", enabled = player.isCurrentMediaItemSeekable) {
                SeekButtonAction(player, null, player.currentPosition, seekLabel, 1).invoke(); onInput()
            }
            PhoneButton(R.drawable.ray_cinema_skip_forward, "Next channel", enabled = onNext != null) {
                onNext?.invoke()
                onInput()
            }
        }
        // The time bar (the first commit's seek bar: WaveformCanvas draws it, PointerTapHandler's
        // SeekAnimation follows the finger and seeks where it is let go).
        if (!isLive && duration > 0 && player.isCurrentMediaItemSeekable) {
            val played = if (scrubbing.value) progress.floatValue else position.toFloat() / duration
            val buffered = (player.bufferedPosition.toFloat() / duration).coerceIn(0f, 1f)
            if (scrubbing.value) LaunchedEffect(progress.floatValue) { onInput() }
            Box(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 52.dp).height(28.dp)
                    .semantics { contentDescription = "Seek" }
                    .pointerInput(duration, PointerTapHandler(true, { target: Long -> player.seekTo(target) }, duration, scrubbing, progress))
                    .drawBehind { WaveformCanvas(buffered, played.coerceIn(0f, 1f), emptyList(), false)(this) },
            )
            // While the finger is on the bar, the seek preview card (previewSlotLambda: the video's
            // frame there, where it can be read, and the time) slides along above it.
            if (media != null) {
                BoxWithConstraints(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 88.dp)) {
                    AnimatedVisibility(scrubbing.value, content = previewSlotLambda((progress.floatValue * duration).toLong(), duration, this, media))
                }
            }
        }
        Row(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The texts take the room the buttons leave; "N behind" gives way first (ellipsis), not the buttons.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) { if (isLive) {
                // Within 12 s of the live edge it reads "Live now"; further back, how far behind,
                // with "Go live" to return to the edge.
                Text(
                    if (liveOffset <= 12_000L) "Live now" else "${formatPlaybackTime(liveOffset)} behind",
                    color = OverlayWhite,
                    fontSize = 13.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false),
                )
                if (liveOffset > 12_000L) {
                    Text(
                        "Go live",
                        color = OverlayWhite,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .background(Color(0xFFD54848), RoundedCornerShape(8.dp))
                            .clickable {
                                player.seekToDefaultPosition()
                                player.play()
                                onInput()
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    )
                }
            } else {
                Text("${formatPlaybackTime(if (scrubbing.value) (progress.floatValue * duration).toLong() else position)} / ${formatPlaybackTime(duration)}", color = OverlayWhite, fontSize = 13.sp)
            } }
            PhoneButton(
                if (muted) R.drawable.ray_cinema_volume_muted_control else R.drawable.ray_cinema_volume,
                if (muted) "Unmute" else "Mute",
            ) {
                if (!muted) level = player.volume
                player.volume = if (muted) level else 0f
                onInput()
            }
            PhoneIconButton("Playback speed", { Icon(Icons.Filled.Speed) }) { onPanel(PlaybackState2.Settings) }
            PhoneIconButton("Audio", { Icon(Icons.Filled.Audiotrack) }) { onPanel(PlaybackState2.Audio) }
            PhoneIconButton("Subtitles", { Icon(Icons.Filled.Subtitles) }) { onPanel(PlaybackState2.Subtitles) }
            PhoneIconButton("Picture-in-picture", { Icon(Icons.Filled.PictureInPictureAlt) }) {
                enterPictureInPicture(activity, pipFailed, pipMessage)
                onInput()
            }
            PhoneIconButton(
                if (orientationLocked) "Unlock orientation" else "Lock orientation",
                { Icon(if (orientationLocked) Icons.Filled.ScreenLockRotation else Icons.Filled.ScreenRotation) },
            ) {
                orientationLocked = !orientationLocked
                if (!fullscreen) {
                    activity?.requestedOrientation = if (orientationLocked) {
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                }
                onInput()
            }
            PhoneButton(
                if (fullscreen) R.drawable.ray_cinema_minimize_fullscreen else R.drawable.ray_cinema_maximize,
                if (fullscreen) "Exit fullscreen" else "Fullscreen",
            ) {
                fullscreen = !fullscreen
                activity?.let { setFullscreen(it, fullscreen, orientationLocked) }
                onInput()
            }
        }
    }
}

/** A count that goes up every 250 ms while [player]'s controls are shown; reading it recomposes the caller, so the position and state it shows stay current. */
@Composable
internal fun rememberPlaybackTick(player: ExoPlayer): Int {
    var tick by remember { mutableIntStateOf(0) }
    LaunchedEffect(player) {
        while (true) {
            delay(250)
            tick++
        }
    }
    return tick
}

/**
 * Fullscreen hides the system bars and turns the screen to landscape; leaving it shows them and
 * gives the orientation back (locked where it is, when the lock is on).
 */
internal fun setFullscreen(activity: Activity, on: Boolean, orientationLocked: Boolean) {
    val window = activity.window
    val insets = WindowCompat.getInsetsController(window, window.decorView)
    if (on) {
        insets.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insets.hide(WindowInsetsCompat.Type.systemBars())
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    } else {
        insets.show(WindowInsetsCompat.Type.systemBars())
        activity.requestedOrientation = if (orientationLocked) {
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

@Composable
private fun PhoneButton(iconRes: Int, label: String, enabled: Boolean = true, size: Int = 36, onClick: () -> Unit) {
    ControlButton(
        iconRes = iconRes,
        label = label,
        modifier = Modifier.size(size.dp),
        iconSize = (size / 2 + 4).dp,
        enabled = enabled,
        onClick = onClick,
    )
}

@Composable
private fun PhoneIconButton(label: String, icon: @Composable () -> Unit, onClick: () -> Unit) {
    Box(
        Modifier.size(36.dp).clickable(onClick = onClick).semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) { icon() }
}

@Composable
private fun Icon(vector: androidx.compose.ui.graphics.vector.ImageVector) {
    androidx.compose.material3.Icon(vector, null, Modifier.size(20.dp), tint = OverlayWhite)
}

/** The width of a pointer input's area, for the Java callers (SeekHandler's double tap). */
fun pointerAreaWidth(scope: PointerInputScope): Int = scope.size.width

/**
 * The phone player's subtitle style: the size in sp, the colour (with Custom's hue, brightness and
 * opacity), the font and whether a dark background stands behind the text.
 */
internal class PhoneSubtitleStyle {
    val textSize = mutableStateOf(18f)
    val color = mutableStateOf(SubtitleColor.White)
    val hue = mutableFloatStateOf(0f)
    val brightness = mutableFloatStateOf(1f)
    val opacity = mutableFloatStateOf(1f)
    val font = mutableStateOf(SubtitleFont.Default)
    val background = mutableStateOf(true)
}

/** Puts [style] on the SubtitleView of the player view in [view] (SubtitleStyleApplier) whenever either changes. */
@Composable
internal fun ApplySubtitleStyle(style: PhoneSubtitleStyle, view: MutableState<PlayerView?>) {
    val applier = remember(style, view) {
        SubtitleStyleApplier(view, 0.08f, style.textSize, style.color, style.hue, style.brightness, style.opacity, style.background, style.font)
    }
    LaunchedEffect(
        view.value, style.textSize.value, style.color.value, style.font.value, style.background.value,
        style.hue.floatValue, style.brightness.floatValue, style.opacity.floatValue,
    ) {
        applier.invoke()
    }
}

/**
 * The phone's subtitle sheet (PhoneSubtitleSheet) over [style]: font, size, colour and background,
 * on a card of the app's theme, as the sheet's rows take their colours from it.
 */
@Composable
internal fun PhoneSubtitleStyleSheet(style: PhoneSubtitleStyle) {
    // Custom opens the first commit's colour section (PlayerSheetContent) until its button is pressed.
    val editing = remember { mutableStateOf(false) }
    val sheet = PhoneSubtitleSheet(
        style.font.value, { style.font.value = it as SubtitleFont }, style.textSize.value, { style.textSize.value = it as Float },
        style.color.value, { style.color.value = it as SubtitleColor; editing.value = it == SubtitleColor.Custom },
        { style.background.value = it as Boolean }, style.background.value,
    )
    Column(Modifier.fillMaxWidth().background(AppColors.backgroundColor(), RoundedCornerShape(12.dp)).padding(12.dp), Arrangement.spacedBy(12.dp)) {
        sheet.invoke(this, currentComposer, 0)
        if (editing.value && style.color.value == SubtitleColor.Custom) {
            PlayerSheetContent(
                style.hue.floatValue, { style.hue.floatValue = it },
                style.brightness.floatValue, { style.brightness.floatValue = it },
                style.opacity.floatValue,
                SubtitleColor.Custom.resolve(style.hue.floatValue, style.brightness.floatValue, style.opacity.floatValue),
                { style.opacity.floatValue = it },
                { editing.value = false },
            ).invoke(this, currentComposer, 0)
        }
    }
}

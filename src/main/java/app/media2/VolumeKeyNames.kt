package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.view.View
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.roundToInt

/** VolumeKeyInterceptor's name for the window callback that routes the volume keys. */
typealias RoutingWindowCallback = VolumeKeyCallback

/** A volume key's command (VolumeKeyCallback) is the VolumeController's. */
typealias VolumeKeyAction = VolumeCommand

/** The volume key presses that the handler declined, by key code: their down time (VolumeKeyCallback). */
class VolumeKeyState {
    val downTimes = mutableMapOf<Int, Long>()
}

/** The side whose hardware volume key the player takes as a command (WindowHelpers.observeWindowCommands). */
enum class HardwareVolumeSide { LEFT, RIGHT }

/** Where the hardware volume keys go: the player of [side], or none. */
class VolumeRouting(val side: HardwareVolumeSide? = null)

/** PercentLevel's enabled flag is its mute. */
val PercentLevel.muted: Boolean get() = enabled

/** VolumeControlLambda's name for applyVolume. */
internal fun VolumeController.setLevel(level: PercentLevel, index: Int?): Boolean = applyVolume(level, index)

/**
 * After a volume change ([applied]) the player follows the controller: the player's own level is
 * the software part (the device part is the stream's level), the resolved level and its mute go
 * into [volumeState] and [muted], and with [indicator] the volume indicator shows ([showOverlay],
 * its hide timer restarted through [overlayDismissed]); [volumeCallback] gets the percent.
 */
internal fun syncVolume(
    controller: VolumeController,
    player: ExoPlayer,
    preferences: SharedPreferences,
    muted: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
    volumeState: MutableState<PercentLevel>,
    overlayState: MutableState<Boolean>,
    overlayDismissed: MutableIntState,
    lastCommand: MutableState<VolumeCommand?>,
    volumeCallback: MutableIntState,
    applied: Boolean,
    indicator: Boolean,
) {
    val software = controller.softwareLevel
    player.volume = if (software.muted) 0f else software.percent / 100f
    val level = controller.resolveVolume()
    volumeState.value = level
    muted.value = level.muted
    volumeCallback.intValue = level.percent
    if (applied && indicator) {
        showOverlay.value = true
        overlayDismissed.intValue += 1
    }
}

/**
 * While the player shows, the volume keys of its window go through the app's volume
 * (VolumeKeyInterceptor with VolumeControlLambda's command form over a VolumeController with its
 * device and software parts, starting from the player's level).
 */
@Composable
internal fun PlayerVolumeKeys(player: ExoPlayer) {
    val context = LocalContext.current
    val view = LocalView.current
    val muted = remember { mutableStateOf(player.volume == 0f) }
    val showOverlay = remember { mutableStateOf(false) }
    val volumeState = remember { mutableStateOf(PercentLevel((player.volume * 100).roundToInt())) }
    val overlayState = remember { mutableStateOf(false) }
    val overlayDismissed = remember { mutableIntStateOf(0) }
    val lastCommand = remember { mutableStateOf<VolumeCommand?>(null) }
    val volumeCallback = remember { mutableIntStateOf(volumeState.value.percent) }
    // The controller starts from the device's reading.
    val controller = remember(player) { VolumeController(VolumeController2(context), volumeState.value).also { it.syncState() } }
    val preferences = remember(context) { PlaybackPreferences(context).preferences }
    // The controls' modes (PlaybackTask kind 4 puts them in Volume).
    val seekMode = remember { mutableStateOf<ControlMode?>(null) }
    val volumeMode = remember { mutableStateOf<ControlMode?>(null) }
    val trackMode = remember { mutableStateOf<ControlMode?>(null) }
    // As the player comes up (PlayerLambda: PlaybackTask kind 4), a fixed-volume device (one on
    // HDMI) gets the player's level back to 100 and its volume keys pass through to the device;
    // the player then follows the controller.
    PlayerLambda(
        {}, controller, volumeState, player, preferences, lastCommand, volumeCallback,
        seekMode, volumeMode, trackMode, muted, showOverlay, overlayState, overlayDismissed,
    ).invoke(currentComposer, 0)
    DisposableEffect(player, view) {
        // A dialog's player takes the keys of the dialog's window.
        val window: Window? = generateSequence(view) { it.parent as? View }
            .firstNotNullOfOrNull { (it as? DialogWindowProvider)?.window } ?: context.findWindow()
        val commands = VolumeControlLambda(
            controller, player, preferences, muted, showOverlay, volumeState,
            overlayState, overlayDismissed, lastCommand, volumeCallback, 0,
        )
        val interceptor = window?.let { VolumeKeyInterceptor(it, { true }, commands, VolumeRouting()) }
        onDispose { interceptor?.close() }
    }
}

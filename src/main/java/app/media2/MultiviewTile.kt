package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.RecorderLambdas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}

/** Stops a tile's recording (the saved master playlist's path, or null) and ends its live session. */
private suspend fun stopTileRecording(controller: PauseRewindController): String? {
    val saved = withContext(Dispatchers.IO, RecorderLambdas(controller, null, 1)) as String?
    controller.dispose()
    return saved
}

/**
 * A multiview tile's own player (the Kotlin form of BrowseScreen.SourceSettingsContent): [channel]
 * plays muted unless the tile has the audio ([muted] false), in the multiview PlayerView
 * (PlayerViewFactory2) without controls. While [recording], the channel's live session
 * (PauseRewindController, HlsTimeshiftSession) records it into a `.rayrecording` folder, as the
 * player's record toggle does; turning it off saves it. [onRegion] hears the tile's messages
 * (a playback error, a recording that could not start or was saved). The tile's buttons: Record
 * or Stop recording ([onToggleRecording]), Audio ([onVolume] true: this tile gets the sound),
 * previous and next channel ([onPrevious], [onNext]).
 */
@Composable
fun SourceSettingsContent(
    channel: RayChannel,
    recording: Boolean,
    muted: Boolean,
    onRegion: (Any?) -> Unit,
    onToggleRecording: () -> Unit,
    onPrevious: () -> Unit,
    onVolume: (Any?) -> Unit,
    onNext: () -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val player = remember(channel.id) {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(createMediaSourceFactory(channel.streamHeaders, context))
            .setLoadControl(createLoadControl())
            .build()
            .apply {
                setMediaItem(BrowseScreen.toMediaItem(channel).toMediaItem())
                prepare()
                playWhenReady = true
            }
    }
    LaunchedEffect(player, muted) { player.volume = if (muted) 0f else 1f }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                onRegion(channel.name + ": " + error.errorCodeName)
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    // The channel's live session while the tile records; a tile that goes (or changes channel)
    // while recording saves what it has.
    val controller = remember(channel.id) { mutableStateOf<PauseRewindController?>(null) }
    // Record and Stop recording are the cinema player's record toggle (CinemaPanelAction's record
    // branch, RayTaskContinuation kind 15): it starts or stops the recording and posts its notice
    // ("Recording", "Recording is not ready", "Recording saved", "No media recorded"), shown here.
    val notice = remember { mutableStateOf<core.Notice?>(null) }
    val noticeCount = remember { mutableIntStateOf(0) }
    val panelShown = remember { mutableStateOf<Any?>(null) }
    val panelCount = remember { mutableIntStateOf(0) }
    LaunchedEffect(noticeCount.intValue) { notice.value?.let { onRegion(it.text) } }
    LaunchedEffect(channel.id, recording) {
        val running = controller.value
        val scope = this
        suspend fun toggle(live: PauseRewindController) {
            val before = noticeCount.intValue
            CinemaPanelAction(scope, controller, live.state.value, notice, noticeCount, panelShown, panelCount).invoke()
            snapshotFlow { noticeCount.intValue }.first { it != before }
        }
        if (recording && running == null) {
            val started = PauseRewindController(context, channel)
            controller.value = started
            started.startTimeshift()
            withTimeoutOrNull(20_000) { started.state.first { it.status == TimeshiftStatus.Ready || it.status == TimeshiftStatus.DirectFallback } }
            toggle(started)
            if (!started.state.value.recording) {
                controller.value = null
                started.dispose()
                onToggleRecording()
            }
        } else if (!recording && running != null) {
            toggle(running)
            controller.value = null
            running.dispose()
        }
    }
    DisposableEffect(controller) {
        onDispose { controller.value?.let { CoroutineScope(Dispatchers.IO).launch { stopTileRecording(it) } } }
    }
    val activity = context.activity()
    val visibility = remember { mutableStateOf(false) }
    val view = remember { mutableStateOf<PlayerView?>(null) }
    Box(modifier) {
        if (activity != null) {
            val preferences = remember { PlaybackPreferences(context).loadControls() }
            AndroidView(
                factory = PlayerViewFactory2(true, player, false, preferences, visibility, activity, view),
                modifier = Modifier.fillMaxSize(),
                update = { it.player = player },
            )
        }
        Row(Modifier.align(Alignment.TopEnd).padding(6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ActionChip("\u2039", true, onPrevious)
            ActionChip("\u203a", true, onNext)
            if (muted) ActionChip("Listen", true) { onVolume(true) }
            ActionChip(if (recording) "Stop recording" else "Record", true, onToggleRecording)
        }
    }
}

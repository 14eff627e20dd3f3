package app.media2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Live subtitles from the player on a live channel: the player's language choice goes through the
// live branch of AppUtils.startExternalSubtitles. SubtitleOverlay.kt (the cinema player's cues)
// is built, but its screen (CinemaTvPlayerScreen) is in no file; LiveSubtitleOverlay below shows them. On the player the first commit's
// CinemaPlayerListener2 reports its state changes to the pipeline as well, and its release
// (PlayerDisposable) resets the pipeline with the player.

/**
 * Turns live subtitles on for [media]'s live channel in [target]'s language through the live branch
 * of AppUtils.startExternalSubtitles, given the player's states: the audio track [player] plays,
 * the channel's pause and rewind ([recordingHost], which it resets first) and the pipeline in
 * [pipelineState]. Without a licensed sign-in nothing starts and [statusMessage] asks for it (the
 * call's only answer then is its callback), as a video's cloud subtitles do; a refusal (no audio
 * track yet, no signed-in device) shows there too.
 */
internal fun startLiveChannelSubtitles(
    context: Context,
    client: RayApiClient,
    media: MediaItem,
    target: SubtitleTarget,
    scope: CoroutineScope,
    pipelineState: MutableState<LiveSubtitlePipeline?>,
    statusMessage: MutableState<String?>,
    player: Player,
    recordingHost: MutableState<PauseRewindController?>?,
) {
    val status = mutableStateOf<ItemOutcome?>(null)
    AppUtils.startExternalSubtitles(
        ContentLanguageStore(context), client, media, { statusMessage.value = "Sign in to Ray before creating cloud subtitles." },
        RequestIdentity.current(client.store), null, scope, false,
        mutableStateOf(null), mutableStateOf(null), status, mutableStateOf(null), mutableStateOf(null),
        mutableStateOf(null), mutableStateOf(null), mutableStateOf(false), mutableStateOf(null),
        recordingHost?.value?.state?.value, context, pipelineState, statusMessage, recordingHost ?: mutableStateOf(null),
        SubtitleCache(context), mutableStateOf(null), target,
    ) { SyncUtils.buildTrackInfo(player) }
    (status.value as? Failed)?.let { statusMessage.value = it.message }
}

/**
 * The live subtitles over [player] while the pipeline in [pipelineState] runs: the player's
 * position and state are reported to it (pausing where it asks to wait for subtitles), its status
 * shows in [statusMessage] (a failure's message as the player words it; cleared once ready), once
 * ready the player plays the pipeline's buffered stream, the cues at the reported playback
 * position show, and the pipeline is reset (its session ended) when
 * the player goes; another account's sign-in ends the session and stops the player.
 */
@Composable
internal fun LiveSubtitleOverlay(
    player: Player,
    pipelineState: MutableState<LiveSubtitlePipeline?>,
    statusMessage: MutableState<String?>,
    modifier: Modifier = Modifier,
    client: RayApiClient? = null,
    media: MediaItem? = null,
) {
    DisposableEffect(pipelineState) { onDispose { pipelineState.value?.reset() } }
    // LiveSubtitlesSync's states: the account the subtitles started under, the failed state kept
    // while its one retry runs, the outcome it reports, and the retry's pipeline.
    val scope = rememberCoroutineScope()
    val account = remember(pipelineState) { mutableStateOf("") }
    val track = remember(pipelineState) { mutableStateOf<PipelineState?>(null) }
    val outcome = remember(pipelineState) { mutableStateOf<Any?>(null) }
    val error = remember(pipelineState) { mutableStateOf<Any?>(null) }
    val retries = remember(pipelineState) { mutableStateOf<Any?>(null) }
    val pipeline = pipelineState.value ?: return
    val state by pipeline.stateReader.collectAsState()
    // A failure shows in the words the player's subtitle section gives it (StringResources.localizedMessage).
    val status = when (state.stage) {
        PreparationState.Off, PreparationState.Ready -> null
        PreparationState.Failed -> StringResources.localizedMessage(state.statusText)
        else -> state.statusText
    }
    // Only while the pipeline is still the session: one that an account change or the retry ended
    // no longer speaks over their message.
    LaunchedEffect(pipeline, status) { if (pipelineState.value === pipeline) statusMessage.value = status }
    val context = LocalContext.current
    LaunchedEffect(pipeline, state.mediaUrl) {
        // Once subtitles are ready, the player plays the pipeline's buffered stream, whose times
        // are the recording's and so the cues'.
        val url = state.mediaUrl ?: return@LaunchedEffect
        if (player is ExoPlayer) {
            player.setMediaSource(LiveBufferedPlayback.createFinalizedSource(context, androidx.media3.common.MediaItem.fromUri(url), LongToLongMapper(pipeline, 0)))
            player.prepare()
            player.play()
        }
    }
    LaunchedEffect(pipeline) {
        // The account the pipeline was started under; a start (not the retry) may fail and be
        // retried once again.
        account.value = RayStore.accountKey(pipeline.account)
        if (pipeline !== retries.value) track.value = null
        while (true) {
            // Buffering while it waits to play, playing, or paused (as the cinema player tells it).
            val playerState = when {
                player.playWhenReady && player.playbackState == Player.STATE_BUFFERING -> PlayerState.Buffering
                player.isPlaying -> PlayerState.Playing
                player.playWhenReady -> PlayerState.Buffering
                else -> PlayerState.Paused
            }
            if (pipeline.updatePlaybackState(player.currentPosition.coerceAtLeast(0L), playerState) === PauseForSubtitles) {
                player.pause()
            }
            if (client != null && media != null) {
                // Another account ends the session (its message stays); a failure is retried once.
                LiveSubtitlesSync(pipeline.stateReader.value, client, media, scope, account, pipelineState, track, outcome, error, retries).run()
                // As the TV channel screen's reconciler (LiveSubtitleStateSync.kt) does on an account
                // change: the player stops and drops its stream, whose buffer the reset deleted.
                if (account.value != currentAccountKey(client)) {
                    player.stop()
                    player.clearMediaItems()
                }
                if (pipelineState.value == null) (outcome.value as? Failed)?.let { statusMessage.value = it.message }
            }
            delay(100)
        }
    }
    val position = state.playbackPositionMs
    val text = state.cues.filter { it.startMs <= position && position < it.endMs }.joinToString("\n") { it.text }
    if (text.isNotEmpty()) {
        Text(
            text,
            color = Color.White,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            modifier = modifier.background(Color(0x99000000)).padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

/**
 * The TV player's transcript panel (its "Subtitle editor" button) on a live channel: the live
 * subtitles' lines so far, listed by the first commit's ListRenderer (each line drawn by LazyItemLambda); the line last started
 * at the playback position is the current one, those before it are played. Choosing a line plays
 * from its start.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun LiveTranscriptPanel(player: Player, pipeline: LiveSubtitlePipeline, onClose: () -> Unit) {
    androidx.activity.compose.BackHandler(onBack = onClose)
    val state by pipeline.stateReader.collectAsState()
    val lines = state.cues.map { TvTranscriptLine(it.startMs, it.text, it.endMs) }
    val position = state.playbackPositionMs
    val current = lines.indexOfLast { it.startMs <= position }
    // The first commit's ListRenderer kind 0 lists them: one item a line, keyed by its start and
    // index (Scope kind 10), drawn by LazyItemLambda.
    val lineList = ListRenderer(lines, lines, current) { startMs: Any? -> player.seekTo(startMs as Long); onClose() }
    androidx.compose.foundation.lazy.LazyColumn(
        Modifier.fillMaxHeight().width(320.dp).background(Color(0xE6101012), RoundedCornerShape(12.dp)).padding(12.dp),
        content = lineList,
    )
}

package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveBufferedStreamTest {
    /**
     * The pipeline records the live channel into its buffered stream; once the cue poll finds
     * subtitles ready, the player leaves the live channel for that stream, and a cue shows at its
     * time on the recording.
     */
    @Test
    fun readySubtitlesPlayTheRecordedChannelWithItsCues() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pipeline = LiveSubtitlePipeline(
            activity, RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8")),
            RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null),
            "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
        )
        val recording = CoroutineScope(Dispatchers.IO)
        val recorder = pipeline.openRecorder()
        recording.launch { pipeline.recordChannel(recorder) }
        val player = ExoPlayer.Builder(activity).build().apply {
            setMediaItem(androidx.media3.common.MediaItem.fromUri(server.url("live.m3u8")))
            prepare()
        }
        val live = mutableStateOf<LiveSubtitlePipeline?>(pipeline)
        activity.setContent { Box { LiveSubtitleOverlay(player, live, mutableStateOf(null)) } }

        runUntil { pipeline.stateReader.value.bufferedEndMs >= 2_000L }
        // As the cue poll does with a page that confirms the recorded 2 s and a steady stall
        // policy of 1.5 s.
        pipeline.stateFlow.update {
            it.copy(stage = PreparationState.Uploading, finalHorizonMs = 2_000L, cues = listOf(CueSource(200L, 1_500L, "c1", "Harbour lights", false)))
        }
        pipeline.inputUrl(1_500L, null)
        assertEquals(PreparationState.Ready, pipeline.stateReader.value.stage)

        fun texts(): List<String> {
            fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
            val root = find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode
            return all(root).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        }
        runUntil { "Harbour lights" in texts() }
        val playing = player.currentMediaItem!!.localConfiguration!!.uri
        assertEquals(File(recorder.workDir, "playback.m3u8").toURI().path, playing.path)
        assertTrue(player.currentPosition in 200L until 1_500L)

        recording.cancel()
        live.value = null
        player.release()
    }

    /**
     * A channel that sends a transport stream, not a playlist, is recorded as it arrives (the
     * first read's M3uPlaylistLoader): its part is on the recorded timeline and in the buffered
     * stream, which ends with the channel.
     */
    @Test
    fun aTransportStreamChannelIsRecordedAsItArrives() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pipeline = LiveSubtitlePipeline(
            activity, RayChannel("8", "Harbour Raw", "", "", "", server.url("tone.ts")),
            RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null),
            "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
        )
        val recorder = pipeline.openRecorder()
        runBlocking { withTimeout(20_000) { pipeline.recordChannel(recorder) } }
        assertEquals(File(recorder.workDir, "transport-0.ts"), recorder.segments.single().file)
        assertTrue(pipeline.stateReader.value.bufferedEndMs >= 500L)
        val playlist = File(recorder.workDir, "playback.m3u8").readText()
        assertTrue(playlist, "transport-0.ts" in playlist && playlist.endsWith("#EXT-X-ENDLIST\n"))
    }
}

// Talks to the backend stand-in (stubs/backend.py) only through the store's sign-in state.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveBufferedStreamAccountTest {
    /**
     * Another account signing in while the player plays the buffered stream ends the session
     * (its recording deleted), and the player stops there, saying why.
     */
    @Test
    fun anotherAccountStopsTheBufferedStream() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, "acct-1")
        val store = RayStore(activity)
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val channel = RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8"))
        val pipeline = LiveSubtitlePipeline(activity, channel, account, "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, "Harbour Live")
        val recording = CoroutineScope(Dispatchers.IO)
        val recorder = pipeline.openRecorder()
        recording.launch { pipeline.recordChannel(recorder) }
        val player = ExoPlayer.Builder(activity).build().apply {
            setMediaItem(androidx.media3.common.MediaItem.fromUri(channel.streamUrl))
            prepare()
        }
        val live = mutableStateOf<LiveSubtitlePipeline?>(pipeline)
        val status = mutableStateOf<String?>(null)
        val media = MediaItem("7", "Harbour Live", "", "", ItemOrigin.Streaming, "", channel.streamUrl, liveChannel = channel)
        activity.setContent { Box { LiveSubtitleOverlay(player, live, status, Modifier, RayApiClient(store), media) } }

        runUntil { pipeline.stateReader.value.bufferedEndMs >= 2_000L }
        pipeline.stateFlow.update { it.copy(stage = PreparationState.Uploading, finalHorizonMs = 2_000L) }
        pipeline.inputUrl(1_500L, null)
        runUntil { player.isPlaying && player.currentMediaItem?.localConfiguration?.uri?.path == File(recorder.workDir, "playback.m3u8").path }

        store.saveSignIn(
            RayActivationSession("guest@mail.example", "RAY-KEY-2", "device-session-2", null, null, null, null, "acct-2"),
            "nonce-2", "session-token-2", null, null,
        )
        runUntil { status.value == "Account changed. Start subtitles or Assistant again." }
        runUntil { player.playbackState == Player.STATE_IDLE && player.mediaItemCount == 0 }
        assertEquals(null, player.playerError)
        assertEquals(null, live.value)
        recording.cancel()
        player.release()
    }
}

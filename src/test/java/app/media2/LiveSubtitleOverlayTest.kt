package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitleOverlayTest {
    /**
     * The cues a live session's poll hands to the pipeline show over the playing player while the
     * position it reports lies within them, and hide after; the player's state reaches the
     * pipeline, and the session ends with the player.
     */
    @Test
    fun cuesShowAtTheirPlaybackTimeAndHideAfterIt() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pipeline = LiveSubtitlePipeline(
            activity, RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8")),
            RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null),
            "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
        )
        // As runLiveSession publishes a cue page.
        pipeline.stateFlow.update {
            it.copy(stage = PreparationState.Uploading, cues = listOf(CueSource(1_500L, 3_000L, "c1", "Harbour lights", false)))
        }
        val player = ExoPlayer.Builder(activity).build().apply {
            setMediaItem(androidx.media3.common.MediaItem.fromUri(server.url("tone-30.m3u8")))
            prepare()
            play()
        }
        val live = mutableStateOf<LiveSubtitlePipeline?>(pipeline)
        val status = mutableStateOf<String?>(null)
        val shown = mutableStateOf(true)
        activity.setContent { if (shown.value) Box { LiveSubtitleOverlay(player, live, status) } }

        fun texts(): List<String> {
            fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
            val root = find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode
            return all(root).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        }
        runUntil { player.currentPosition >= 500L }
        assertFalse("Harbour lights" in texts())
        runUntil { "Harbour lights" in texts() }
        assertTrue(player.currentPosition >= 1_500L)
        assertEquals(PlayerState.Playing, pipeline.stateReader.value.playerState)
        runUntil { "Harbour lights" !in texts() }
        assertTrue(player.currentPosition >= 3_000L)

        shown.value = false
        runUntil { pipeline.stateReader.value.stage == PreparationState.Off }
        player.release()
    }
}

package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveTranscriptPanelTest {
    /**
     * The TV player's transcript panel lists a live channel's subtitle lines so far through
     * ListRenderer and LazyItemLambda; choosing a line plays from its start and closes the panel.
     */
    @Test
    fun linesListAndChoosingOnePlaysFromItsStart() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pipeline = LiveSubtitlePipeline(
            activity, RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8")),
            RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null),
            "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
        )
        pipeline.stateFlow.update {
            it.copy(
                stage = PreparationState.Ready,
                cues = listOf(CueSource(1_500L, 3_000L, "c1", "Harbour lights", false), CueSource(12_000L, 14_000L, "c2", "Tide is turning", false)),
            )
        }
        val player = ExoPlayer.Builder(activity).build().apply {
            setMediaItem(androidx.media3.common.MediaItem.fromUri(server.url("tone-30.m3u8")))
            prepare()
        }
        var closed = false
        activity.setContent { LiveTranscriptPanel(player, pipeline) { closed = true } }

        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun root() = find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode
        fun texts(node: SemanticsNode) = all(node).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        runUntil { "Tide is turning" in texts(root()) }
        assertTrue(listOf("0:01", "Harbour lights", "0:12", "Tide is turning").all { it in texts(root()) })

        val row = all(root()).first { SemanticsActions.OnClick in it.config && "Tide is turning" in texts(it) }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        runUntil { player.currentPosition >= 12_000L }
        assertEquals(true, closed)
        player.release()
    }
}

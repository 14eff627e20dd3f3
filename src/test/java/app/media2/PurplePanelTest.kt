package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PurplePanelTest {
    /**
     * While a live channel's subtitles are being created, the Purple panel (PlaybackControls) says
     * so with the pipeline's step, and its Stop ends them.
     */
    @Test
    fun stopEndsTheLiveSubtitlesBeingCreated() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pipeline = LiveSubtitlePipeline(
            activity, RayChannel("7", "Harbour Live", "", "", "", "http://localhost:1/live.m3u8"),
            RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null),
            "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
        )
        pipeline.stateFlow.update { it.copy(stage = PreparationState.Creating, message = "Creating subtitles") }
        val live = mutableStateOf<LiveSubtitlePipeline?>(pipeline)
        val player = ExoPlayer.Builder(activity).build()
        activity.setContent { PurplePanel(player, "Harbour Live", live, null, {}, {}) }

        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun nodes() = all(find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
        fun text(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString("") { it.text }
        // The status, then the pipeline's step in the panel's list.
        runUntil { nodes().any { text(it) == "Creating subtitles" } }
        assertEquals(listOf("Processing subtitles", "Stop", "Creating subtitles"), nodes().map(::text).filter { it in setOf("Processing subtitles", "Stop", "Creating subtitles") })

        val stop = generateSequence(nodes().first { text(it) == "Stop" }) { it.parent }.first { SemanticsActions.OnClick in it.config }
        stop.config[SemanticsActions.OnClick].action!!.invoke()
        runUntil { nodes().none { text(it) == "Stop" } }
        assertNull(live.value)
        player.release()
    }
}

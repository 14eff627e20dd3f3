package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The pipeline is made, not started: nothing here talks to the backend stand-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CinemaCancelSubtitlesTest {
    /** The cinema player's cancel ends the live subtitles' pipeline (its state back to off) and lets it go. */
    @Test
    fun cancelEndsTheLivePipeline() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val channel = RayChannel("7", "Harbour Live", "", "", "", "http://media.example/live.m3u8")
        val pipeline = LiveSubtitlePipeline(context, channel, null, "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, "Harbour Live")
        pipeline.fail(IOException("The channel's playlist could not be read."))
        val media = MediaItem("7", "Harbour Live", "", "", ItemOrigin.Streaming, "", channel.streamUrl, liveChannel = channel)
        val states = List(16) { mutableStateOf<Any?>(null) }
        states[0].value = pipeline
        val player = ExoPlayer.Builder(context).build()
        CinemaCancelSubtitlesAction(
            player, CoroutineScope(Dispatchers.Unconfined), states[0], states[1], states[2], states[3], states[4], states[5],
            media, context, states[6], states[7], states[8], states[9], states[10], states[11], states[12], states[13],
        ).invoke()
        assertNull(states[0].value)
        assertEquals(PreparationState.Off, pipeline.stateReader.value.stage)
        assertFalse(pipeline.scope.isActive)
        player.release()
    }
}

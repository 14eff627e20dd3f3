package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitlePipelineTest {
    /**
     * Turning live subtitles on for a playing channel of a signed-in device asks Ray Cloud for the
     * live session; the stand-in refuses the licence, and the pipeline's state shows that refusal.
     */
    @Test
    fun refusedLiveSessionIsShownAsFailed() = runBlocking {
        MediaTestServer().use { server ->
            val channel = RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8"))
            val signedIn = RayActivationSession(
                "viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null,
            )
            val pipeline = LiveSubtitlePipeline(
                ApplicationProvider.getApplicationContext(), channel, signedIn,
                "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, null,
            )
            pipeline.start()
            val state = pipeline.stateReader.value
            assertEquals(PreparationState.Failed, state.stage)
            assertEquals("Sign in to Ray again before starting live subtitles.", state.statusText)
            assertEquals(null, pipeline.activationSession)
            pipeline.reset()
        }
    }
}

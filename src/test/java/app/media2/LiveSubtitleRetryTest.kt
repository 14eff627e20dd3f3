package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.AppWindows.runUntil
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitleRetryTest {
    /**
     * A live subtitle session that fails over the player is retried once, by a new pipeline for
     * the same channel and language, which here ends in the stand-in's licence refusal.
     */
    @Test
    fun aFailedSessionIsRetriedOnce() = MediaTestServer().use { server ->
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, "acct-1")
        val store = RayStore(activity)
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val channel = RayChannel("7", "Harbour Live", "", "", "", server.url("live.m3u8"))
        val failed = LiveSubtitlePipeline(activity, channel, account, "RAY-0123abcd-0000-4000-8000-00000000cafe", "en", null, "Harbour Live")
        // As start() ends on a failure.
        failed.fail(IOException("The channel's playlist could not be read."))
        val live = mutableStateOf<LiveSubtitlePipeline?>(failed)
        val status = mutableStateOf<String?>(null)
        val media = MediaItem("7", "Harbour Live", "", "", ItemOrigin.Streaming, "", channel.streamUrl, liveChannel = channel)
        val player = ExoPlayer.Builder(activity).build()
        activity.setContent { LiveSubtitleOverlay(player, live, status, Modifier, RayApiClient(store), media) }

        runUntil { live.value.let { it != null && it !== failed } }
        val retry = live.value!!
        assertEquals(channel, retry.channel)
        assertEquals("en", retry.targetLanguage)
        runUntil { status.value == "Sign in to Ray again before starting live subtitles." }
        assertEquals(retry, live.value)
        player.release()
    }
}

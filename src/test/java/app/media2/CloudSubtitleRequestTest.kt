package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player's language choice (CloudSubtitleRequest) signed in, before the player has an audio track. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CloudSubtitleRequestTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun withNoAudioTrackYetNoCloudJobStarts() {
        val client = RayApiClient(RayStore(context))
        client.store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val player = ExoPlayer.Builder(context).build()
        val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
        val status = mutableStateOf<String?>(null)
        var signInAsked = false
        val job = chooseSubtitleLanguage(context, player, video, client, SubtitleTarget("de", "German"), CoroutineScope(SupervisorJob() + Dispatchers.IO), status) { signInAsked = true }
        assertNull(job)
        assertFalse(signInAsked)
        assertEquals("Wait for the audio tracks to load, then choose an audio track and try again.", status.value)
        player.release()
    }
}

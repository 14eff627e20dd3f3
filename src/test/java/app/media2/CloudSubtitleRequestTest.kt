package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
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

    @Test
    fun aRefusedExternalVideoRequestReportsOnlyWhileActive() {
        val client = RayApiClient(RayStore(context))
        // Signed in with an account whose licence key is blank: the cloud request is refused before any upload.
        val account = RayActivationSession("viewer@mail.example", "", null, null, null, null, null, "acct-1")
        client.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val player = ExoPlayer.Builder(context).build()
        val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
        val active = mutableStateOf<String?>("req-1")
        val job = mutableStateOf<RayRemoteSubtitleJob?>(RayRemoteSubtitleJob("job-1", ProgressStatus.Processing, "cloud", 40, emptyList()))
        val message = mutableStateOf<String?>(null)
        fun run(accountId: String) = runBlocking {
            fun state() = mutableStateOf<Any?>(null)
            CloudSubtitleLoader(
                context, video, RequestIdentity(client.store, account, "session-token-1"), client, "de", false,
                VideoSourceRequest(video.uri, emptyMap()), "req-1", accountId, AudioTrackSelection(trackId = "a1"), "German",
                mutableStateListOf(), mutableStateOf(""), active, job, message, mutableStateOf(0), mutableStateOf(null),
                state(), mutableStateOf(null), state(), mutableStateOf(null), mutableStateOf(false), mutableStateOf(null),
                mutableStateOf(false), mutableStateOf(null), mutableStateOf(AudioTrackSelection(trackId = "a1")), mutableStateOf(null),
                player, SubtitleCache(context),
            )(this)
        }

        // The failure keeps the job's id and progress, empties its cues and shows the refusal.
        run(client.currentAccountKey())
        assertEquals(RayRemoteSubtitleJob("job-1", ProgressStatus.Failed, "cloud", 40, emptyList()), job.value)
        assertEquals("Sign in to Ray before creating cloud subtitles.", message.value)

        // Another account signed in since the request started: that message wins.
        run("acct-other")
        assertEquals("Account changed. Start subtitles or Assistant again.", message.value)

        // A request replaced by a newer one stays silent.
        active.value = "req-2"
        message.value = null
        run(client.currentAccountKey())
        assertNull(message.value)
        player.release()
    }
}

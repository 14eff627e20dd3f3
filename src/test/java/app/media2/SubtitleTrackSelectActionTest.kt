package app.media2

import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The embedded-track choice of a cloud subtitle request (SubtitleTrackSelectAction): signed out it
 * asks for sign-in; signed in, the chosen text track's job (SubtitleGenerationJob) starts with the
 * player paused and its end is told in the request's story; for an additional track the entry is
 * re-requested in place (SubtitleLoadJob) and takes the job's failure.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleTrackSelectActionTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
    private val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
    private val track = SubtitleTrack(0, TrackGroup(Format.Builder().setSampleMimeType("application/x-subrip").setLanguage("en").build()))
    private val picker = mutableStateOf<Any?>(null)
    private val status = mutableStateOf<String?>(null)
    private val statuses = mutableStateOf<SubtitleStatusInfo?>(null)
    private val currentJob = mutableStateOf<Job?>(null)
    private val tracks = SnapshotStateList<AdditionalTrack>()
    private val jobs = HashMap<String, Job>()

    private fun state() = mutableStateOf<Any?>(null)

    private fun action(client: RayApiClient, player: ExoPlayer, request: TvEmbeddedSubtitleRequest, onSignIn: () -> Unit) =
        SubtitleTrackSelectAction(
            request, picker, RequestIdentity.current(client.store), client, onSignIn, player, false, video,
            CoroutineScope(SupervisorJob() + Dispatchers.IO), status, SnapshotStateList(), tracks, state(), state(), state(), state(),
            mutableStateOf(null), state(), state(), state(), mutableStateOf(null), mutableStateOf(false), state(), state(),
            mutableStateOf(null), statuses, currentJob, mutableStateOf(null), mutableStateOf(null), mutableStateOf(false),
            mutableStateOf(false), ArrayDeque(), state(), state(), state(), state(), mutableIntStateOf(0), mutableStateOf(null),
            context, SubtitleCache(context), state(), state(), state(), jobs,
        )

    /** Runs the main looper until [done] holds, for at most 2000 rounds (at least 20 s, however slow the machine). */
    private fun waitFor(what: String, done: () -> Boolean) {
        var rounds = 0
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(rounds++ < 2000) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    @Test
    fun aChosenTrackStartsTheCloudJobOnlyWhenSignedIn() {
        val client = RayApiClient(RayStore(context))
        val player = ExoPlayer.Builder(context).build().apply { playWhenReady = true }
        var signInAsked = false
        picker.value = TvEmbeddedSubtitleRequest("de", "German", null)
        action(client, player, picker.value as TvEmbeddedSubtitleRequest) { signInAsked = true }(track, false)
        assertNull(picker.value)
        assertEquals("Sign in to Ray before creating cloud subtitles.", status.value)
        assertTrue(signInAsked)
        assertNull(currentJob.value)

        client.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        // With the audio asked for, the player must have an audio track to take it from.
        action(client, player, TvEmbeddedSubtitleRequest("de", "German", null)) {}(track, true)
        assertEquals("Wait for the audio tracks to load, then choose an audio track and try again.", status.value)
        assertNull(statuses.value)
        action(client, player, TvEmbeddedSubtitleRequest("de", "German", null)) {}(track, false)
        assertFalse(player.playWhenReady)
        // Without audio the job has nothing to send to Ray Cloud: it fails, and the request's story ends so.
        waitFor("the job's end") { statuses.value?.active?.isEmpty() == true }
        assertEquals("Ray could not prepare the audio for this video.", status.value)
        val last = statuses.value!!.steps.last()
        assertEquals(SubtitleStatus.Failed, last.status)
        assertEquals("German", last.language)

        tracks += AdditionalTrack("extra", "fr", null, null, true, "old", null, null)
        action(client, player, TvEmbeddedSubtitleRequest("es", "Spanish", "extra")) {}(track, false)
        waitFor("the entry's end") { tracks[0].enabled }
        assertEquals("es", tracks[0].targetCode)
        assertEquals(ProgressStatus.Failed, tracks[0].job!!.status)
        assertEquals("Ray could not prepare the audio for this video.", tracks[0].message)
        player.release()
    }
}

package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import fi.currentSettings
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * fi.renderVideoItem's subtitle load (SubtitleStartup): as an item plays, its subtitles saved for
 * the signed-in account and audio track are shown; a local video's sidecar .srt is shown as well.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleStartupTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
    private val track = AudioTrackSelection(trackId = "a1", language = "en")

    private fun load(client: RayApiClient, item: MediaItem, localFile: File?, outcome: MutableState<ItemOutcome?>, file: MutableState<String?>) =
        runBlocking {
            SubtitleStartup(
                client, item, client.currentAccountKey(), false, ContentLanguageStore(context), mutableStateOf(track),
                mutableStateOf(client.store.currentSettings()), mutableStateOf(false), outcome, mutableStateOf<Job?>(null),
                mutableStateOf(null), SubtitleCache(context), localFile, mutableStateOf(null), mutableStateOf(null),
                mutableStateOf(null), file, false, null, null, item.uri, this, mutableStateOf(null), mutableStateOf(null),
                null, context, mutableStateOf(null), mutableStateOf(null),
            ).invoke()
        }

    @Test
    fun savedSubtitlesAndASidecarFileAreShownWhenAnItemPlays() {
        val client = RayApiClient(RayStore(context))
        client.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val epoch = RequestIdentity.current(client.store)!!.credential.epoch
        val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
        val made = File(context.cacheDir, "job.srt").apply { writeText("1\n00:00:01,000 --> 00:00:02,000\nHallo\n") }
        val saved = SubtitleCache(context).saveCompleted(
            SyncUtils.guestKey(account), epoch, video, CompletedSubtitleJob(made, 1), "de", track.fingerprint(),
        )
        val outcome = mutableStateOf<ItemOutcome?>(null)
        val file = mutableStateOf<String?>(null)
        load(client, video, null, outcome, file)
        assertEquals(saved.srtFile.path, file.value)
        assertEquals("saved", (outcome.value as CompletedSubtitleJob).provider)

        val movie = File(context.filesDir, "movie.mp4").apply { writeText("") }
        val sidecar = File(context.filesDir, "movie.srt").apply { writeText("1\n00:00:01,000 --> 00:00:02,000\nHi\n") }
        val local = MediaItem("v2", "Movie", "0:10", "HD", ItemOrigin.Local, "", movie.toURI().toString(), durationMs = 10_000)
        outcome.value = null
        load(client, local, movie, outcome, file)
        assertEquals(sidecar.path, file.value)
        assertEquals("local", (outcome.value as CompletedSubtitleJob).provider)
    }
}

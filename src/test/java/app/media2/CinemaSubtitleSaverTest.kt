package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A cloud job's outcomes as PlanRefreshCoroutine hands them to the first commit's collector: a
 * finished job is saved (SubtitleDownloader) into the cache for the account, video and audio track;
 * after an account switch the outcome is dropped.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CinemaSubtitleSaverTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
    private val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
    private val track = AudioTrackSelection(trackId = "a1", language = "en")

    private fun saver(client: RayApiClient, identity: RequestIdentity, status: androidx.compose.runtime.MutableState<ItemOutcome?>, cache: SubtitleCache) =
        CinemaSubtitleSaver(
            RayStore.accountKey(account), client, track, SubtitleTarget("de", "German"), video, status,
            mutableStateOf(null), mutableStateOf(track), cache, account, identity, mutableStateOf(null),
        )

    @Test
    fun aFinishedJobIsSavedForTheAccountVideoAndTrackAndDroppedAfterAnAccountSwitch() = runBlocking {
        val client = RayApiClient(RayStore(context))
        client.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val identity = RequestIdentity.current(client.store)!!
        val cache = SubtitleCache(context)
        val status = mutableStateOf<ItemOutcome?>(null)
        val downloaded = File(context.cacheDir, "job.srt").apply { writeText("1\n00:00:01,000 --> 00:00:02,000\nHallo\n") }

        saver(client, identity, status, cache).emit(CompletedSubtitleJob(downloaded, 1, cloudJobId = "job-1"))
        val saved = status.value as CompletedSubtitleJob
        assertTrue(saved.srtFile.path, saved.srtFile.path.contains("ray-saved-subtitles-v1"))
        val found = cache.findSaved(SyncUtils.guestKey(account), identity.credential.epoch, video, track.fingerprint(), null)!!
        assertEquals(saved.srtFile.absoluteFile, found.file.absoluteFile)
        assertEquals("de", found.targetLanguage)

        client.store.saveSignIn(RayActivationSession("other@mail.example", "RAY-KEY-2", null, null, null, null, null, "acct-2"), "nonce-2", "session-token-2", null, null)
        saver(client, identity, status, cache).emit(Transcribing(0.5f, stage = null))
        assertEquals("Account changed. Start subtitles or Assistant again.", (status.value as Failed).message)
        Unit
    }
}

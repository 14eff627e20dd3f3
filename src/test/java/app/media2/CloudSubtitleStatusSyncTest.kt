package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A cloud job's progress over the player (the player's language choice hands each report to
// CloudSubtitleStatusSync). The test begins behind the sign-in: the store holds the account.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CloudSubtitleStatusSyncTest {
    private val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
    private val video = MediaItem("v1", "Clip", "0:10", "HD", ItemOrigin.Local, "", "content://videos/1", durationMs = 10_000)
    private val job = mutableStateOf<RayRemoteSubtitleJob?>(null)
    private val status = mutableStateOf<String?>("Starting English subtitles on Ray Cloud…")

    private fun report(accountKey: String, progress: SubtitleProgress) = runBlocking {
        CloudSubtitleStatusSync(
            "en", api, accountKey, progress, "English", mutableStateOf("en"), video, job, status,
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
        )(this)
    }

    @Test
    fun theJobsStageShowsWhileItsAccountIsSignedIn() {
        api.store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val key = RayApiClient.currentAccountKey(api)

        // Queued keeps its stage; an unknown fraction counts as 1%.
        report(key, SubtitleProgress(JobStage.Queued, null, "job-1"))
        assertEquals("Queued", status.value)
        assertEquals(RayRemoteSubtitleJob("job-1", ProgressStatus.Queued, "cloud", 1, emptyList()), job.value)

        // Every other stage is Processing, kept below 100%.
        report(key, SubtitleProgress(JobStage.Translating, 1f, "job-1"))
        assertEquals("Translating", status.value)
        assertEquals(ProgressStatus.Processing, job.value?.status)
        assertEquals(99, job.value?.progressPct)

        // Another account signed in since the job started: the report is dropped.
        api.store.saveSignIn(RayActivationSession("other@mail.example", "RAY-KEY-2", null, null, null, null, null, "acct-2"), "nonce-2", "session-token-2", null, null)
        report(key, SubtitleProgress(JobStage.Downloading, 0.5f, "job-1"))
        assertEquals("Translating", status.value)
        assertEquals(99, job.value?.progressPct)
    }
}

package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A Studio row's cloud subtitles run as one SubtitleAttemptRunner attempt (createSubtitleFlow,
// which StudioDubbingCoroutine collects): it says it started, and its failure comes back as the
// row's Failed outcome with the message users read and the attempt's id.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleAttemptTest {
    @Test
    fun aStudioRowsAttemptStartsAndEndsInItsFailure() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val ana = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)
        val store = RayStore(context).apply { saveSignIn(ana, "nonce-1", "session-attempt", null, null) }
        val identity = RequestIdentity.current(store)
        val queue = StudioSessionCache.obtainSession(context, SyncUtils.guestKey(ana), identity)
        val video = File(context.filesDir, "attempt.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        assertTrue(queue.enqueue("1", "Local", video.path, "Attempt"))

        val reports = mutableListOf<ItemOutcome>()
        val runner = StudioDubbingCoroutine(identity, SyncUtils.guestKey(ana), context, lazy { Unit }, lazy { store })
        runner(queue.state.value.jobs[0], { outcome, _ -> reports += outcome }, {})

        assertEquals(PreparingAudio, reports.first())
        val failed = reports.last() as Failed
        assertEquals("The selected video source changed. Reopen the video and try again.", failed.message)
        assertEquals(failed.diagnosticId, UUID.fromString(failed.diagnosticId).toString())
    }
}

// The attempt's rules: signed out it only asks for sign-in; a failure's message is the users' copy,
// a Studio content video that fails to decode may be shared for diagnosis, a rate limit keeps its
// wait, and a stop by the user ends as "Canceled"; each step goes to the telemetry callback. The
// job's progress reaches the row through loadSubtitles' status poller, labelled, with its stages logged.
class SubtitleAttemptRulesTest {
    private val events = mutableListOf<SubtitleAttemptEvent>()

    private fun attempt(hasSession: Boolean, uri: String, failure: Exception): List<ItemOutcome> = runBlocking {
        val runner = SubtitleAttemptRunner(
            { 1_000L }, hasSession, SubtitleOrigin.Studio, RayWebExtractedSource(uri), null, 0, 2,
            SubtitleAttemptCallback { events += it },
        ) { _, onStage ->
            onStage?.invoke("uploading")
            Result.failure(failure)
        }
        channelFlow { runner(this) }.toList()
    }

    @Test
    fun signedOutAnAttemptOnlyAsksForSignIn() {
        assertEquals(listOf(SignInRequired), attempt(false, "content://videos/1", DecodeError("unused")))
        assertEquals(listOf("Subtitle sign-in required"), events.map { it.name })
        assertEquals("AUTHENTICATION_REQUIRED", events[0].attributes["ray.subtitle.reason_code"])
    }

    @Test
    fun failuresComeBackAsTheRowsOutcome() {
        val decode = attempt(true, "content://videos/1", DecodeError("The video audio timestamps overlap or run backwards.")).last() as Failed
        assertEquals("This video's audio timing is inconsistent. Try another copy or source.", decode.message)
        assertTrue(decode.shareVideoForDiagnosis)
        assertEquals(listOf("Subtitle attempt started", "Subtitle attempt failed"), events.map { it.name })
        assertEquals("uploading", events[1].attributes["ray.subtitle.stage"])
        assertEquals("DecodeError", events[1].attributes["ray.subtitle.error_type"])

        assertFalse((attempt(true, "https://videos.example/1.mp4", DecodeError("x")).last() as Failed).shareVideoForDiagnosis)
        assertEquals(20L, (attempt(true, "https://videos.example/1.mp4", VideoSourceException(429, 20L)).last() as Failed).retryAfterSeconds)

        events.clear()
        assertEquals("Canceled", (attempt(true, "content://videos/1", UploadStopException("user_cancelled", null)).last() as Failed).message)
        assertEquals("Subtitle attempt cancelled", events.last().name)
    }

    @Test
    fun theJobsProgressGoesThroughTheStatusPoller() {
        val logged = mutableListOf<Pair<String, Map<String, Any?>>>()
        val done = RayCloudSubtitleResult("c1", "job-1", "fr", "en", "standard", "full", 0, emptyList(), File("fr.srt"))
        var result: Result<RayCloudSubtitleResult>? = null
        val updates = runBlocking {
            channelFlow<ItemOutcome> {
                result = loadSubtitles(
                    { poller ->
                        poller.poll(SubtitleProgress(JobStage.Uploading, 0.5f))
                        poller.poll(SubtitleProgress(JobStage.Queued, null, "job-1", null, null, 30, 90))
                        done
                    },
                    kotlin.jvm.internal.Ref.ObjectRef(), { 5_000L }, kotlin.jvm.internal.Ref.ObjectRef(), kotlin.jvm.internal.Ref.LongRef(), this,
                    mapOf("ray.subtitle.origin" to "studio"), 1_000L, Logger { event, attributes -> logged += event to attributes },
                )
            }.toList()
        }
        assertEquals(done, result?.getOrNull())
        assertEquals(
            listOf(
                ProgressUpdate(0.5f, "Uploading securely", false, false, true, null),
                ProgressUpdate(0f, "Waiting for Ray Cloud", false, false, false, 30..90),
            ),
            updates,
        )
        assertEquals(listOf("Subtitle attempt stage changed", "Subtitle attempt stage changed"), logged.map { it.first })
        assertEquals("job-1", logged[1].second["ray.subtitle.job_id"])
        assertEquals(4_000L, logged[1].second["ray.subtitle.elapsed_ms"])
    }
}

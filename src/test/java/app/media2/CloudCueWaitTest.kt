package app.media2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The wait for a cloud job's published cues (retryWithBackoff, which fetchCloudCues runs the cue
 * download through): a download refused as not ready yet is read again after its backoff, up to the
 * reads allowed; another refusal ends the wait at once.
 */
@RunWith(RobolectricTestRunner::class)
class CloudCueWaitTest {
    private val notReady = CloudSubtitleException(404, "SUBTITLE_NOT_READY", null, RequestType.Download, null)

    @Test
    fun cuesNotYetPublishedAreReadAgainUntilTheReadsRunOut() = runBlocking {
        var now = 0L
        val delays = mutableListOf<Long>()
        val attempts = Ref.IntRef()
        val lastError = Ref.ObjectRef<Exception?>()
        var reads = 0
        val fetch: suspend () -> String = { reads++; if (reads < 3) throw notReady else "cues" }

        val ready = retryWithBackoff(120_000L, attempts, 8, fetch, { "cues" }, lastError, {}, { delays += it; now += it }, { now }, 0L)
        assertEquals("cues", ready?.value)
        // Two waits, of 1 s and 2 s, before the third read.
        assertEquals(listOf(1000L, 2000L), delays)

        attempts.element = 0
        val never = retryWithBackoff(120_000L, attempts, 3, { throw notReady }, { "cues" }, lastError, {}, { now += it }, { now }, now)
        assertNull(never)
        assertEquals(3, attempts.element)
        assertSame(notReady, lastError.element)

        val refused = CloudSubtitleException(404, "JOB_NOT_FOUND", null, RequestType.Download, null)
        val thrown = runCatching { retryWithBackoff(120_000L, Ref.IntRef(), 8, { throw refused }, { "cues" }, lastError, {}, {}, { now }, now) }
        assertSame(refused, thrown.exceptionOrNull())
    }

    @Test
    fun eachWaitReportsTheDownloadOfTheJobThenCurrent() = runBlocking {
        // fetchCloudCues' onRetry is SubtitleDownloadContinuation kind 0: the job id is read at each wait.
        val reported = mutableListOf<SubtitleProgress>()
        val jobId = Ref.ObjectRef<String>().apply { element = "job-1" }
        val onRetry = SubtitleDownloadContinuation({ reported += it }, jobId)
        onRetry(1)
        jobId.element = "job-2"
        onRetry(2)
        assertEquals(listOf(JobStage.Downloading to "job-1", JobStage.Downloading to "job-2"), reported.map { it.stage to it.jobId })
    }
}

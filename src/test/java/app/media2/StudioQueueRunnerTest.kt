package app.media2

import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StudioQueueRunnerTest {
    private val plan = StudioTvPlan("moonlight", "standard", listOf("", "fr"), "", 2, false)

    /** The saved queue as a list in memory; the runner reads and writes it like the encrypted manifest. */
    private class SavedQueue(var jobs: List<StudioTvJob>, val failure: Exception? = null, val saveFailure: Exception? = null) : QueueSnapshot {
        override fun loadQueue(): List<StudioTvJob> = failure?.let { throw it } ?: jobs
        override fun refreshQueue(): List<StudioTvJob> = loadQueue()
        override fun saveQueue(jobs: List<StudioTvJob>) { saveFailure?.let { throw it }; this.jobs = jobs }
    }

    private val resolved = mutableListOf<String>()
    private val reports = mutableListOf<String>()

    private val gate = CompletableDeferred<Unit>()
    private val blocked = CompletableDeferred<Unit>()

    private fun runner(saved: SavedQueue, failOn: String? = null, holdOn: String? = null) = StudioQueueRunner(
        StudioQueueData(lazy { saved }),
        CoroutineScope(SupervisorJob() + Dispatchers.Default),
        { true },
        object : StudioTargetResolver {
            override suspend fun resolve(
                job: StudioTvJob, plan: StudioTvPlan, target: String, checkActive: () -> Unit,
                progress: suspend (RayTvStudioProgress) -> Unit,
            ): StudioTvOutput {
                checkActive()
                if (job.id == failOn) throw IOException("Ray Cloud refused the upload.")
                if (job.id + ":" + target == holdOn) {
                    progress(RayTvStudioProgress("Uploading", 0.5f, "remote-1", false, false))
                    blocked.complete(Unit); gate.await()
                }
                synchronized(resolved) { resolved += job.id + ":" + target }
                return StudioTvOutput(target, target, job.title + "." + target + ".srt")
            }
        },
        { null },
        { _, code, id -> reports += "$code:$id" },
    )

    private fun StudioQueueRunner.runAll(signedIn: Boolean) = runBlocking {
        start(plan, signedIn).join()
        activeJob.get()?.join()
    }

    @Test
    fun restoredQueueRunsEachRemainingTargetAndIsSaved() {
        val fresh = StudioTvJob("a", "Film", "10 min", "content://media/1")
        val interrupted = StudioTvJob(
            "b", "Show", "20 min", "content://media/2", status = JobStatus2.Paused,
            stage = "Interrupted \u2014 press Start to resume", planFingerprint = plan.toCacheKey(),
            completedTargets = setOf(""), ownerToken = "token-b",
        )
        val saved = SavedQueue(listOf(fresh, interrupted))
        val runner = runner(saved)
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        assertTrue(runner.state.value.loaded)
        assertEquals(setOf("b"), runner.placeholder)

        runner.runAll(signedIn = true)

        assertEquals(listOf("a:", "a:fr", "b:fr"), resolved)
        val jobs = runner.state.value.jobs
        assertEquals(listOf(JobStatus2.Completed, JobStatus2.Completed), jobs.map { it.status })
        assertEquals(setOf("", "fr"), jobs[0].completedTargets)
        assertEquals("token-b", jobs[1].ownerToken)
        assertFalse(runner.state.value.running)
        assertEquals(null, runner.state.value.activeJobId)
        assertEquals("Queue finished. Open Outputs to review the saved subtitle files.", runner.state.value.message)
        assertEquals(jobs, saved.jobs)
    }

    @Test
    fun startRefusesWithoutSignInAndWithNothingToRun() {
        val runner = runner(SavedQueue(listOf(StudioTvJob("a", "Film", "10 min", "content://media/1"))))
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        runner.runAll(signedIn = false)
        assertEquals("Sign in to Ray before starting a cloud subtitle queue.", runner.state.value.message)
        assertEquals(emptyList<String>(), resolved)

        val done = runner(SavedQueue(listOf(StudioTvJob("c", "Done", "", "content://media/3", status = JobStatus2.Completed))))
        runBlocking { RestoreQueueCoroutine(done, false, false) }
        done.runAll(signedIn = true)
        assertEquals("Started tasks keep their settings. Use Regenerate to apply changes.", done.state.value.message)
    }

    @Test
    fun aFailedTargetFailsOnlyItsRowAndARowThatCannotResumeNeedsReview() {
        val broken = StudioTvJob("x", "Old", "", "content://media/9", status = JobStatus2.Paused, attempt = 40)
        val saved = SavedQueue(
            listOf(StudioTvJob("a", "Film", "", "content://media/1"), StudioTvJob("b", "Show", "", "content://media/2"), broken),
        )
        val runner = runner(saved, failOn = "a")
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        runner.runAll(signedIn = true)

        val jobs = runner.state.value.jobs
        assertEquals(JobStatus2.Failed, jobs[0].status)
        assertEquals("Ray Cloud refused the upload.", jobs[0].stage)
        assertEquals(JobStatus2.Completed, jobs[1].status)
        assertEquals(JobStatus2.NeedsReview, jobs[2].status)
        assertEquals(listOf("item_failed:a"), reports)
        assertEquals(jobs, saved.jobs)
        assertEquals(
            "Email Ray Support and include your Installation ID so the team can diagnose the issue faster.",
            runner.state.value.message,
        )
    }

    @Test
    fun aQueueThatCannotBeSavedSaysSo() {
        val runner = runner(SavedQueue(listOf(StudioTvJob("a", "Film", "", "content://media/1")), saveFailure = IOException("disk full")))
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        runner.runAll(signedIn = true)
        val text = "Nova couldn\u2019t save the Studio queue. Check available storage before leaving this screen."
        assertEquals(text, runner.state.value.restoreError)
        assertEquals(listOf("execution_failed:null"), reports)
        assertEquals(emptyList<String>(), resolved)
    }

    @Test
    fun restoreFailuresOfferRecoveryOnlyForALegacyQueue() {
        val legacy = runner(SavedQueue(emptyList(), FallbackStateHolder()))
        runBlocking { RestoreQueueCoroutine(legacy, false, false) }
        assertEquals("Recover saved queue", legacy.state.value.restoreError)
        assertTrue(legacy.state.value.legacyRecoveryRequired)

        val broken = runner(SavedQueue(emptyList(), IOException("disk")))
        runBlocking { RestoreQueueCoroutine(broken, false, false) }
        assertEquals("Ray couldn't restore this batch. Contact Ray Support before retrying.", broken.state.value.restoreError)
        assertFalse(broken.state.value.legacyRecoveryRequired)
        assertEquals(listOf("restore_failed:null", "restore_failed:null"), reports)
    }

    @Test
    fun removingKeepsTheActiveVideoAndDropsAnyOther() {
        val saved = SavedQueue(listOf(StudioTvJob("a", "Film", "", "content://media/1"), StudioTvJob("b", "Show", "", "content://media/2")))
        val runner = runner(saved)
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        runner.updateState { it.copy(activeJobId = "a") }
        runBlocking { runner.removeActiveVideo("a") }
        assertEquals("Pause the queue before removing the active video.", runner.state.value.message)
        runBlocking { runner.removeActiveVideo("b") }
        assertEquals(listOf("a"), saved.jobs.map { it.id })
        assertEquals("Removed Show from Studio. The original and saved subtitles were kept.", runner.state.value.message)
    }

    @Test
    fun pickedRowsJoinTheSavedQueueWithTheirNoticeUpToItsLimit() {
        // PurchaseEligibilityJob is what the media picker's Add launches on the runner (StudioStateAction mode 2).
        val saved = SavedQueue(listOf(StudioTvJob("a", "Film", "", "content://media/1")))
        val runner = runner(saved)
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        val show = StudioTvJob("b", "Show", "", "content://media/2")
        runBlocking { PurchaseEligibilityJob(runner, listOf(show, show), null).invoke(this) }
        assertEquals(listOf("a", "b"), saved.jobs.map { it.id })
        assertEquals("Added 1 file. Nothing runs until you press Start.", runner.state.value.message)
        // Past 1000 rows nothing is written.
        val many = (1..1000).map { StudioTvJob("n$it", "Clip", "", "content://media/n$it") }
        val refused = runCatching { runBlocking { PurchaseEligibilityJob(runner, many, null).invoke(this) } }
        assertTrue(refused.exceptionOrNull() is EntryLimitExceededException)
        assertEquals(listOf("a", "b"), saved.jobs.map { it.id })
    }

    @Test
    fun aPausedRunLeavesItsRowPausedAndTheNextStartResumesIt() {
        val saved = SavedQueue(listOf(StudioTvJob("a", "Film", "", "content://media/1")))
        val runner = runner(saved, holdOn = "a:fr")
        runBlocking {
            runner.observe()
            runner.start(plan, signedIn = true).join()
            blocked.await()
            // Half of the second of two targets: 75 percent, through LoadSubtitleTrackJob.
            val held = runner.state.value.jobs[0]
            assertEquals(75, held.attempt)
            assertEquals("Uploading" to "remote-1", held.stage to held.remoteJobId)
            // What the screen's pause does: a new generation, then the run is cancelled.
            val token = runner.generation.incrementAndGet()
            val run = runner.currentJob.get()
            run?.cancel()
            run?.join()
            runner.onPaused(token)
        }
        val paused = runner.state.value
        assertFalse(paused.running)
        assertEquals(JobStatus2.Paused, paused.jobs[0].status)
        assertEquals(setOf(""), paused.jobs[0].completedTargets)
        assertEquals(paused.jobs, saved.jobs)

        gate.complete(Unit)
        runner.runAll(signedIn = true)
        assertEquals(listOf("a:", "a:fr"), resolved)
        assertEquals(JobStatus2.Completed, runner.state.value.jobs[0].status)
    }

    @Test
    fun rowsAreRetriedRegeneratedAndClearedWhenFinished() {
        val saved = SavedQueue(
            listOf(
                StudioTvJob("a", "Film", "", "content://media/1", status = JobStatus2.NeedsReview, planFingerprint = plan.toCacheKey(), ownerToken = "token-a"),
                StudioTvJob("b", "Show", "", "content://media/2", status = JobStatus2.Completed, completedTargets = setOf("", "fr"), outputs = listOf("Show.srt")),
                StudioTvJob("c", "Clip", "", "content://media/3", status = JobStatus2.Completed),
            ),
        )
        val runner = runner(saved)
        runBlocking {
            runner.observe()
            runner.retryJob("a", isActive = false).join()
            runner.launchUpdate(ApplyPlanTask(runner, "b", plan.copy(targetCodes = listOf("de")), null)).join()
            runner.clearFinished().join()
        }
        assertEquals("Film is ready to retry. Press Start when you\u2019re ready.", runner.state.value.message)
        assertEquals(listOf("a", "b"), saved.jobs.map { it.id })
        assertEquals(listOf(JobStatus2.Ready, JobStatus2.Ready), saved.jobs.map { it.status })
        assertEquals(emptyList<String>(), saved.jobs[1].outputs)
        assertEquals("Ready to retry", saved.jobs[0].stage)
        assertTrue(saved.jobs[0].ownerToken.let { it != null && it != "token-a" })

        runner.runAll(signedIn = true)
        assertEquals(listOf("a:", "a:fr", "b:de"), resolved)
    }

    @Test
    fun aPlanWithDubbingFinishesTheSubtitlesAndSaysDubbedAudioIsNotAvailable() {
        val saved = SavedQueue(listOf(StudioTvJob("a", "Film", "", "content://media/1")))
        val runner = runner(saved)
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        runBlocking {
            runner.start(plan.copy(audioTargetCode = "de"), true).join()
            runner.activeJob.get()?.join()
        }
        assertEquals(listOf("a:", "a:fr"), resolved)
        assertEquals(JobStatus2.Completed, saved.jobs[0].status)
        assertEquals("Dubbed audio is not available in Nimbus Vault yet. Your subtitles are still available.", saved.jobs[0].stage)
    }
}

package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The phone Studio's queue (StudioQueue, made by StudioSessionCache): the chosen videos are queued
// once each through SelectMediaAction, a
// run takes each row through StudioDubbingCoroutine to Ray Cloud, reporting through
// ChannelStateUpdate (a row's failure keeps the upload's message), and FetchItemAction regenerates
// a failed row.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class StudioQueueTest {
    private val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)

    @Test
    fun queuedVideosRunIntoTheServicesRefusalAndAFailedRowIsRegenerated() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = RayStore(context).apply { saveSignIn(account, "nonce-1", "session-queue", null, null) }
        val queue = StudioSessionCache.obtainSession(context, SyncUtils.guestKey(account), RequestIdentity.current(store))
        val videos = listOf("holiday", "birthday").map { name ->
            File(context.filesDir, "$name.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        }

        // The chosen videos go to the queue through SelectMediaAction (its coroutine, PreviewLoader,
        // runs runStudioQueue), which starts the run; with none chosen it only asks for a choice.
        val rows = listOf("Holiday film", "Birthday", "Not chosen").mapIndexed { i, title ->
            MediaItem("${i + 1}", title, "", "", ItemOrigin.Local, "Local", videos.getOrElse(i) { videos[0] }.path)
        }
        val chosen = mutableStateOf(emptySet<String>())
        val message = mutableStateOf<String?>(null)
        val busy = mutableStateOf(false)
        val processState = mutableStateOf<QueueProcessState?>(null)
        val select = SelectMediaAction(
            account, null, "", "", this, mutableStateOf(rows), chosen, message, mutableStateOf(null), mutableStateOf(null),
            busy, mutableStateOf(false), context, mutableStateOf(emptyList<MediaItem>()), mutableStateOf(0),
            RequestIdentity.current(store)!!, queue, processState,
        )
        select.invoke()
        assertEquals("Select media to process", message.value)
        chosen.value = setOf("1", "2")
        select.invoke()
        withTimeout(20_000) { while (busy.value || queue.state.value.running) delay(20) }
        assertEquals(QueueProcessState.Batch, processState.value)
        assertEquals(listOf("Holiday film", "Birthday"), queue.state.value.jobs.map { it.media.title })
        // The same video again is not queued twice.
        assertFalse(queue.enqueue("1", "Local", videos[0].path, "Holiday film"))

        val failed = queue.state.value.jobs
        assertEquals(listOf(ItemStatus.Failed, ItemStatus.Failed), failed.map { it.status })
        // Here no upload service runs, so Ray Cloud's upload stops each row with its message.
        assertTrue(failed.map { it.lastError }.toString(), failed.all { it.lastError == "The selected video source changed. Reopen the video and try again." })
        assertFalse(queue.state.value.running)

        FetchItemAction(queue, failed[0].media, 0)()
        withTimeout(20_000) { while (queue.state.value.running || queue.state.value.jobs[0].lastError == null) delay(20) }
        assertEquals(ItemStatus.Failed, queue.state.value.jobs[0].status)

        // LaunchPlaybackAction's default variant (SuspendDelegate kind 3) runs the failed rows again.
        val generation = queue.generation
        LaunchPlaybackAction(queue, this, busy, 2).invoke()
        withTimeout(20_000) { while (queue.generation == generation || busy.value || queue.state.value.running) delay(20) }
        assertEquals(generation + 1, queue.generation)
        assertEquals(listOf(ItemStatus.Failed, ItemStatus.Failed), queue.state.value.jobs.map { it.status })
    }
}

// The queue tab's plan row (SubtitlePlanAction mode 1): it opens the plan with a copy of the
// current one, and while the queue runs it only says why not.
class StudioPlanRowTest {
    @Test
    fun thePlanOpensOnlyWhileTheQueueIsStopped() {
        val plan = StudioTvPlan("moonlight", "standard", listOf("fr"), "", 1, false)
        val notice = androidx.compose.runtime.mutableStateOf<String?>(null)
        val settings = androidx.compose.runtime.mutableStateOf(plan)
        val draft = androidx.compose.runtime.mutableStateOf<StudioTvPlan?>(null)
        val open = androidx.compose.runtime.mutableStateOf(false)

        SubtitlePlanAction(true, notice, settings, draft, open, 1).invoke()
        assertEquals("Pause the queue before changing its subtitle plan.", notice.value)
        assertFalse(open.value)

        SubtitlePlanAction(false, notice, settings, draft, open, 1).invoke()
        assertEquals(plan, draft.value)
        assertTrue(open.value)
    }
}

// The queue StudioSessionCache makes belongs to its account: once another account signs in, the
// queue refuses work (GroupMatcher's owner check), and the job runner refuses a job for an account
// other than its own before any upload.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class StudioQueueOwnerTest {
    @Test
    fun anotherAccountsSignInEndsTheQueue() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val ana = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)
        val ben = RayActivationSession("ben@example.com", "licence-ben", null, null, null, null, null, null)
        val store = RayStore(context).apply { saveSignIn(ana, "nonce-1", "session-ana", null, null) }
        val identity = RequestIdentity.current(store)
        val queue = StudioSessionCache.obtainSession(context, SyncUtils.guestKey(ana), identity)
        assertTrue(queue.enqueue("1", "Local", "/videos/holiday.mp4", "Holiday film"))

        store.saveSignIn(ben, "nonce-2", "session-ben", null, null)
        val refused = runCatching { queue.enqueue("2", "Local", "/videos/birthday.mp4", "Birthday") }.exceptionOrNull()
        assertTrue(refused.toString(), refused is java.util.concurrent.CancellationException)
        assertEquals(1, queue.state.value.jobs.size)

        val reports = mutableListOf<ItemOutcome>()
        val runner = StudioDubbingCoroutine(identity, SyncUtils.guestKey(ben), context, lazy { Unit }, lazy { store })
        val failure = runCatching { runner(queue.state.value.jobs[0], { outcome, _ -> reports += outcome }, {}) }.exceptionOrNull()
        assertEquals("Sign in to Ray before creating cloud subtitles.", failure?.message)
        assertTrue(reports.isEmpty())
    }
}

package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// SubtitleSaveCollector's two jobs: mode 0 is the e-mail change form's effect (RayTaskContinuation
// kind 2 collects through it; each emission asks for the code through runAccountAction), mode 1 the
// phone Studio runner's collect (StudioDubbingCoroutine), which saves a completed job's subtitles
// through the SubtitleCache its runner is made with (StudioSessionCache's) before reporting it.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleSaveCollectorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)

    @Test
    fun theEmailFormsEffectAsksForTheCodeOnEachEmission() = runBlocking {
        val api = RayApiClient(RayStore(context))
        val session = mutableStateOf<Any?>(account)
        val busy = mutableStateOf<Any?>(false)
        val message = mutableStateOf<Any?>(null)
        val email = mutableStateOf<Any?>(" new@mail.example ")
        val effect = launch { androidx.lifecycle.p0_2(session, busy, message, api, this, email, null, 2).invoke(this) }
        withTimeout(5_000) { while (app.HandoffEvents.events.subscriptionCount.value == 0) delay(10) }
        app.HandoffEvents.events.emit(Unit)
        // No session is stored for the account, so the code request stops with the form's reason.
        withTimeout(5_000) { while (message.value == null) delay(10) }
        assertEquals("Your sign-in changed. Open account details and try again.", message.value)
        assertEquals(false, busy.value)
        effect.cancel()
    }

    @Test
    fun theStudioRunnerSavesACompletedJobAndRefusesOneWithoutCues() = runBlocking {
        val store = RayStore(context).apply { saveSignIn(account, "nonce-1", "session-save", null, null) }
        val identity = RequestIdentity.current(store)
        val owner = SyncUtils.guestKey(account)
        val queue = StudioSessionCache.obtainSession(context, owner, identity)
        val video = File(context.filesDir, "saved.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        assertTrue(queue.enqueue("1", "Local", video.path, "Saved"))
        val job = queue.state.value.jobs[0]
        val srt = File(context.cacheDir, "cloud.srt").apply { writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n") }

        // The store the app's runner hands on, as StudioSessionCache made it.
        val runner = StudioQueue::class.java.getDeclaredField("runner").apply { isAccessible = true }.get(queue)
        val subtitles = StudioDubbingCoroutine::class.java.getDeclaredField("progressCallback").apply { isAccessible = true }.get(runner)
        val latest = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        val reports = mutableListOf<Any?>()
        val collector = SubtitleSaveCollector(latest, { outcome, _ -> reports += outcome }, owner, identity, job, subtitles as Lazy<SubtitleCache>)
        collector.emit(CompletedSubtitleJob(srt, 1))
        val saved = latest.element as CompletedSubtitleJob
        assertTrue(saved.srtFile.isFile && saved.srtFile.canonicalPath != srt.canonicalPath)
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHello\n", saved.srtFile.readText())

        collector.emit(CompletedSubtitleJob(srt, 0))
        assertEquals("Ray Cloud completed the job but returned no subtitle cues.", (latest.element as PlaybackFailure).message)
        assertEquals(listOf(saved, latest.element), reports)
    }
}

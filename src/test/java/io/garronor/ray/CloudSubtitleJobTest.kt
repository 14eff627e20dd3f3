package io.garronor.ray

import android.app.Application
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.media2.CloudSubtitleException
import app.media2.CloudSubtitleFetcher
import app.media2.JobStage
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.RequestIdentity
import app.media2.SubtitleProgress
import app.media2.TestDecoders
import app.media2.saveSignIn
import io.garronor.ray.launcher.Services
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * A cloud subtitle job of a signed-in account (signed in through the app's store): the video's
 * audio is extracted and its upload runs in the upload service; the backend stand-in refuses the
 * licence, and the job ends with the refusal's message.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSubtitleJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val caller = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun decoder() {
        TestDecoders.raw()
    }

    @After
    fun restore() {
        caller.cancel()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** A 2 s mono 16-bit WAV at 44.1 kHz. */
    private fun video(): File {
        val frames = 44100 * 2
        val bytes = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + frames * 2); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(44100); putInt(44100 * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(frames * 2)
            repeat(frames) { putShort((it % 100).toShort()) }
        }.array()
        return File(app.cacheDir, "holiday.wav").apply { writeBytes(bytes) }
    }

    @Test
    fun aSignedInJobIsRefusedByTheLicenceServerWithItsMessage() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        val store = RayStore(app)
        store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val identity = RequestIdentity.current(store)!!
        val stages = Collections.synchronizedList(mutableListOf<JobStage>())
        val video = video()
        val fetcher = CloudSubtitleFetcher(identity, app, "fr", true, "holiday", null, video.path, "audio/wav", "holiday.wav", { p: SubtitleProgress -> stages += p.stage }, "cloud")
        val job = caller.async { fetcher.run(this) }

        val intent = waitFor("the upload service start") { shadowOf(app).nextStartedService }
        assertEquals(RayUploadForegroundService::class.java.name, intent.component!!.className)
        Services.start(app, intent)
        waitFor("the job's end") { job.takeIf { it.isCompleted } }

        val refusal = job.getCompletionExceptionOrNull()
        assertTrue("$refusal", refusal is CloudSubtitleException)
        refusal as CloudSubtitleException
        assertEquals(401, refusal.statusCode)
        assertEquals("LICENSE_INVALID", refusal.backendCode)
        assertEquals("Tessel Hub denied this subtitle request (HTTP 401). Sign in again; if it continues, contact Tessel support.", refusal.message)
        // The audio was prepared and the upload began before the refusal.
        assertEquals(listOf(JobStage.PreparingSource, JobStage.Uploading), stages.toList())
    }
}

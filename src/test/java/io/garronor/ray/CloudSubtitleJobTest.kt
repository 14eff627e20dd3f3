package io.garronor.ray

import android.app.Application
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.media2.AppUtils
import app.media2.AudioTrackSelection
import app.media2.ContentLanguageStore
import app.media2.Failed
import app.media2.ItemOrigin
import app.media2.ItemOutcome
import app.media2.MediaItem
import app.media2.RayApiClient
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.SubtitleCache
import app.media2.SubtitleTarget
import app.media2.TestDecoders
import app.media2.saveSignIn
import io.garronor.ray.launcher.Services
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * A cloud subtitle job of a signed-in account (signed in through the app's store), started as the
 * video player starts it (AppUtils.startExternalSubtitles' file branch, PlanRefreshCoroutine): the
 * video's audio is extracted and its upload runs in the upload service; the backend stand-in
 * refuses the licence, and the job's status ends with the refusal's message.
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

    /** Lets the main looper run until [value] gives something, for at most 3000 rounds (at least 30 s, however slow the machine). */
    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        var rounds = 0
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(rounds++ < 3000) { "timed out waiting for $what" }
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
        val video = video()
        val item = MediaItem("holiday", "holiday", "0:02", "", ItemOrigin.Local, "", video.path)
        val status = mutableStateOf<ItemOutcome?>(null)
        val jobState = mutableStateOf<Job?>(null)
        fun <T> state(value: T) = mutableStateOf(value)
        AppUtils.startExternalSubtitles(
            ContentLanguageStore(app), RayApiClient(store), item, null, null, null, caller, false, state(null),
            state(AudioTrackSelection()), status, jobState, state(null), state(null), state(null), state(false), state(null), null,
            app, state(null), state(null), state(null), SubtitleCache(app), state(null), SubtitleTarget("fr", "French"),
        )

        val intent = waitFor("the upload service start") { shadowOf(app).nextStartedService }
        assertEquals(RayUploadForegroundService::class.java.name, intent.component!!.className)
        Services.start(app, intent)
        waitFor("the job's end") { jobState.value!!.takeIf { it.isCompleted } }

        assertEquals(
            "Tessel Hub denied this subtitle request (HTTP 401). Sign in again; if it continues, contact Tessel support.",
            (status.value as Failed).message,
        )
    }
}

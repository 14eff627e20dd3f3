package io.garronor.ray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.media2.ExternalMediaUtils
import app.media2.MediaTestServer
import app.media2.RayExternalSubtitle
import app.media2.StreamType
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPlaybackTest {
    @Test
    fun viewIntentPlaysTheStreamAndReturnsHowItEnded() {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone.m3u8")))
                .putExtra("title", "Tone")
                .putExtra("headers", arrayOf("Referer: https://media.example/"))
                .putExtra("user_agent", "RayTest")
                .putExtra("android.media.intent.extra.HTTP_COOKIES", arrayListOf(HttpCookie("session", "abc")))
                .putExtra("position", 500)
                .putExtra("subs", arrayOf(server.url("tone.en.vtt"), "ftp://media.example/x.srt"))
                .putExtra("subs.name", arrayOf("English"))
            val controller = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup()
            val activity = controller.get()
            // The probe finds a finished playlist, the player plays its 2 s to the end, and the
            // end returns the result.
            val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
            while (!activity.isFinishing) {
                check(System.nanoTime() < deadline) { "the external player did not finish" }
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
                Thread.sleep(5)
            }
            val item = ExternalMediaUtils.sharedState.value!!
            assertEquals("Tone", item.title)
            assertEquals(
                mapOf("Referer" to "https://media.example/", "User-Agent" to "RayTest", "Cookie" to "session=\"abc\""),
                item.streamHeaders,
            )
            assertEquals(500L, item.externalStartPositionMs)
            assertEquals(listOf(RayExternalSubtitle(server.url("tone.en.vtt"), "English")), item.externalSubtitles)
            assertEquals(StreamType.Unknown, item.externalSource!!.kind)
            val result = shadowOf(activity)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            val data = result.resultIntent
            assertEquals("playback_completion", data.getStringExtra("end_by"))
            assertTrue(data.getLongExtra("extra_duration", 0) in 1_900L..2_100L)
            assertTrue(data.getIntExtra("position", 0) >= 1_900)
        }
    }

    @Test
    fun rejectedIntentEndsCancelled() {
        for (intent in listOf(
            Intent(Intent.ACTION_SEND, Uri.parse("https://media.example/a.m3u8")),
            Intent(Intent.ACTION_VIEW, Uri.parse("javascript:alert(1)")),
            Intent(Intent.ACTION_VIEW),
        )) {
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }
}

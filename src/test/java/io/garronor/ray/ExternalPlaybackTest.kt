package io.garronor.ray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.media2.ExternalMediaUtils
import app.media2.stateStore
import app.media2.MediaTestServer
import app.media2.RayExternalSubtitle
import app.media2.StreamType
import java.net.HttpCookie
import android.app.UiModeManager
import android.content.res.Configuration
import android.media.AudioManager
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import java.util.concurrent.TimeUnit
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The external player's helpers. The playing tests are in classes of their own (each test class
 * runs in a JVM of its own), so that no player of an earlier test plays on into the next one.
 */
abstract class ExternalPlaybackCase {
    protected fun swipe(view: View, x: Float, from: Float, to: Float) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, time: Long, y: Float) {
            val event = MotionEvent.obtain(down, time, action, x, view.height * y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idle()
        }
        send(MotionEvent.ACTION_DOWN, down, from)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, down + step * 16L, from + (to - from) * step / 10)
        send(MotionEvent.ACTION_UP, down + 176L, to)
    }


    /** As AppWindows.runUntil: for at most 60 s of the app's clock. */
    protected fun runUntil(done: () -> Boolean) {
        val deadline = SystemClock.uptimeMillis() + 60_000
        var last = System.nanoTime()
        while (!done()) {
            check(SystemClock.uptimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(minOf(now - last, AppWindows.FRAME_NANOS), TimeUnit.NANOSECONDS)
            last = now
        }
    }

    protected fun semanticsNodes(activity: Activity): List<SemanticsNode> {
        fun root(view: View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return root(activity.window.decorView)?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty()
    }

    /** The player is up (its view ready to play), so that gestures and keys reach it. */
    protected fun ready(activity: Activity): Boolean {
        fun find(view: View): PlayerView? = when (view) {
            is PlayerView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)?.player?.playbackState == Player.STATE_READY
    }

    protected fun texts(nodes: List<SemanticsNode>): List<String> =
        nodes.flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPlaybackTest : ExternalPlaybackCase() {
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
            runUntil { activity.isFinishing }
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
            // The position handed back stops at the duration (the stream's frames run a little past it).
            assertTrue(data.extras.toString(), data.getIntExtra("position", 0) in 1_900..data.getIntExtra("duration", 0))
        }
    }

    @Test
    fun aStreamThatCannotBeOpenedShowsTheMessageAndCloseCancels() {
        // A server that answers every request 404 and counts them.
        val hits = AtomicInteger()
        val missing = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { hits.incrementAndGet(); it.sendResponseHeaders(404, -1); it.close() }
            start()
        }
        AutoCloseable { missing.stop(0) }.use {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:${missing.address.port}/missing.m3u8"))
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            var nodes = emptyList<SemanticsNode>()
            runUntil {
                nodes = semanticsNodes(activity)
                texts(nodes).any { it.startsWith("This video couldn't be opened") }
            }
            assertTrue(texts(nodes).containsAll(listOf("Try again", "Play anyway", "Close")))
            // Try again (CinemaPlayerAction kind 1) starts the playback job again: the stream is
            // asked for once more and the message comes back when it fails again.
            val retry = nodes.first { texts(listOf(it)) == listOf("Try again") }
            val before = hits.get()
            generateSequence(retry) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
                .config[SemanticsActions.OnClick].action!!.invoke()
            runUntil {
                nodes = semanticsNodes(activity)
                hits.get() > before && texts(nodes).any { it.startsWith("This video couldn't be opened") }
            }
            assertFalse(activity.isFinishing)
            val close = nodes.first { texts(listOf(it)) == listOf("Close") }
            val clickable = generateSequence(close) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
            clickable.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }

    /** Lets the main looper's clock follow real time, which the player's own threads run on. */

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

    @Test
    fun thePromptsOwnResultClosesIt() {
        val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, Intent(Intent.ACTION_VIEW)).setup().get()
        val client = app.media2.RayApiClient(app.media2.RayStore(activity))
        client.stateStore.show("Sign in to keep watching")
        // PlaybackScreen hands the prompt's result (null when the dialog is dismissed) to kind 20.
        app.media2.MultiCaseLambda(20, activity, client).invoke(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(client.stateStore.state.value.isVisible())
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalLivePlaybackTest : ExternalPlaybackCase() {
    @Test
    fun aLivePlaylistPlaysAsALiveChannel() {
        MediaTestServer().use { server ->
            ExternalMediaUtils.sharedState.value = null
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("live.m3u8")))
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            runUntil { ExternalMediaUtils.sharedState.value != null }
            val item = ExternalMediaUtils.sharedState.value!!
            assertEquals(StreamType.Live, item.externalSource!!.kind)
            assertEquals(server.url("live.m3u8"), item.liveChannel!!.streamUrl)
            assertTrue(!activity.isFinishing)
        }
    }

}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPlaybackGesturesTest : ExternalPlaybackCase() {
    @Test
    fun phoneGesturesSetTheVolumeAndASwipeDownCloses() {
        MediaTestServer().use { server ->
            ExternalMediaUtils.sharedState.value = null
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("live.m3u8")))
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            runUntil { ExternalMediaUtils.sharedState.value != null && ready(activity) }
            val audio = activity.getSystemService(AudioManager::class.java)!!
            val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 4, 0)
            val root = activity.window.decorView
            swipe(root, root.width * 0.85f, 0.8f, 0.3f)
            assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > max / 4)
            assertTrue(texts(semanticsNodes(activity)).any { it.startsWith("Volume ") })
            swipe(root, root.width * 0.5f, 0.2f, 0.7f)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals("user", shadowOf(activity).resultIntent.getStringExtra("end_by"))
        }
    }

}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPlaybackTvRemoteTest : ExternalPlaybackCase() {
    @Test
    fun tvRemotePausesAndBackReturnsThePosition() {
        MediaTestServer().use { server ->
            val modes = RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java)
            shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
            ExternalMediaUtils.sharedState.value = null
            // 10 s, so that the stream cannot end on its own while the test runs.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-long.m3u8")))
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            runUntil { ExternalMediaUtils.sharedState.value != null && ready(activity) }
            fun press(code: Int) {
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
                shadowOf(Looper.getMainLooper()).idle()
            }
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            val until = SystemClock.uptimeMillis() + 3_000
            runUntil { SystemClock.uptimeMillis() > until }
            // Paused: the stream has not ended on its own.
            assertTrue(!activity.isFinishing)
            press(KeyEvent.KEYCODE_BACK)
            runUntil { activity.isFinishing }
            val data = shadowOf(activity).resultIntent
            assertEquals("user", data.getStringExtra("end_by"))
            assertTrue(data.getLongExtra("extra_position", -1) in 0L..1_500L)
        }
    }

}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ExternalPlayAnywayTest : ExternalPlaybackCase() {
    @Test
    fun playAnywayHandsTheItemToThePlayer() {
        val missing = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(404, -1); it.close() }
            start()
        }
        AutoCloseable { missing.stop(0) }.use {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:${missing.address.port}/missing.m3u8"))
            val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().get()
            var nodes = emptyList<SemanticsNode>()
            runUntil {
                nodes = semanticsNodes(activity)
                texts(nodes).any { it.startsWith("This video couldn't be opened") }
            }
            // Play anyway (ActionHandler2 kind 12) puts the item into the holder the player waits for.
            val playAnyway = nodes.first { texts(listOf(it)) == listOf("Play anyway") }
            generateSequence(playAnyway) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
                .config[SemanticsActions.OnClick].action!!.invoke()
            fun player(view: View): PlayerView? = when (view) {
                is PlayerView -> view
                is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { player(view.getChildAt(it)) }
                else -> null
            }
            runUntil { player(activity.window.decorView) != null }
            assertFalse(texts(semanticsNodes(activity)).any { it.startsWith("This video couldn't be opened") })
        }
    }
}

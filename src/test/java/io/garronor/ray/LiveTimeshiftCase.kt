package io.garronor.ray

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.ImportResult
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
import com.sun.net.httpserver.HttpServer
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live channel and the player's controls that the pause-and-rewind tests share (one playing test a class). */
abstract class LiveTimeshiftCase {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * A live channel: a media playlist of the three 2 s segments (the test tone) up to [edge], which
     * the test moves on; with a [key], AES-128 encrypted (the IV is each segment's sequence number);
     * with [audio], a master playlist whose variant's audio is a rendition of its own; [fragmented],
     * fMP4 segments with their initialisation section (EXT-X-MAP).
     */
    class LiveChannel(private val key: ByteArray? = null, private val audio: Boolean = false, private val fragmented: Boolean = false) : AutoCloseable {
        val tone = File(if (audio) "stubs/media/tone-video.ts" else if (fragmented) "stubs/media/tone-fmp4.m4s" else "stubs/media/tone.ts").readBytes()
        private val toneAudio = File("stubs/media/tone-audio.ts").readBytes()
        val edge = AtomicLong(10)
        val served: MutableSet<Long> = java.util.concurrent.ConcurrentHashMap.newKeySet()
        private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val body = when {
                    path == "/live.m3u8" && audio -> (
                        "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",NAME=\"English\",DEFAULT=YES,AUTOSELECT=YES,URI=\"audio.m3u8\"\n" +
                            "#EXT-X-STREAM-INF:BANDWIDTH=300000,CODECS=\"avc1.64000a,mp4a.40.2\",AUDIO=\"aac\"\nvideo.m3u8\n"
                        ).toByteArray()
                    path == "/live.m3u8" || path == "/video.m3u8" || path == "/audio.m3u8" -> {
                        val last = edge.get()
                        val name = if (path == "/audio.m3u8") "audio" else "segment"
                        buildString {
                            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:${last - 2}\n")
                            append("#EXT-X-DISCONTINUITY-SEQUENCE:${last - 2}\n")
                            if (key != null) append("#EXT-X-KEY:METHOD=AES-128,URI=\"channel.key\"\n")
                            if (fragmented) append("#EXT-X-MAP:URI=\"init.mp4\"\n")
                            val extension = if (fragmented) "m4s" else "ts"
                            for (sequence in last - 2..last) append("#EXT-X-DISCONTINUITY\n#EXTINF:2.0,\n$name-$sequence.$extension\n")
                        }.toByteArray()
                    }
                    path == "/channel.key" -> key
                    path == "/init.mp4" -> File("stubs/media/tone-fmp4-init.mp4").readBytes()
                    path.startsWith("/audio-") -> toneAudio
                    path.startsWith("/segment-") -> path.removePrefix("/segment-").substringBefore('.').toLong().let { sequence ->
                        served += sequence
                        if (key == null) tone else encrypt(sequence)
                    }
                    else -> null
                }
                if (body == null) exchange.sendResponseHeaders(404, -1) else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                exchange.close()
            }
            start()
        }

        private fun encrypt(sequence: Long): ByteArray = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteBuffer.allocate(16).putLong(8, sequence).array()))
            doFinal(tone)
        }

        fun url(name: String) = "http://localhost:${server.address.port}/$name"

        override fun close() = server.stop(0)
    }

    fun playerWindow(): View = windows().last { find(it, PlayerView::class.java) != null }

    fun nodes(view: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val root = find(view, ViewRootForTest::class.java) ?: return emptyList()
        root.measureAndLayoutForTest()
        return all(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    fun SemanticsNode.reads(label: String) =
        config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } ||
            config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }.contains(label)

    fun texts(view: View) = nodes(view).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    fun click(node: SemanticsNode) {
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The player's window with its controls shown (a tap in the middle, as a finger gives it, shows them). */
    fun controls(): View {
        val view = playerWindow()
        if (nodes(view).none { it.reads("Back 10 seconds") }) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0)
                view.dispatchTouchEvent(event)
                event.recycle()
                runUntil { SystemClock.uptimeMillis() > down + 40 }
            }
            runUntil { nodes(view).any { it.reads("Back 10 seconds") } }
        }
        return view
    }

    fun press(label: String) = click(nodes(controls()).first { it.reads(label) })

    /**
     * Opens [live] from the channel browser, waits until the player plays its timeshift window,
     * pauses while the edge moves on 16 s and plays again: it resumes where it was paused, behind the edge.
     */
    fun pauseWhileTheEdgeMovesOn(live: LiveChannel): Player {
        loadedSession.value = null
        val store = RayStore(app)
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val playlist = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Harbour Live\n${live.url("live.m3u8")}\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertTrue(result.message, result.success)
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup().get()
        runUntil { "Channels" in texts(activity.window.decorView) }
        click(nodes(activity.window.decorView).first { it.reads("Channels") })
        runUntil { "Harbour Live" in texts(activity.window.decorView) }
        click(nodes(activity.window.decorView).first { it.reads("Harbour Live") })

        // The channel plays from its timeshift window, the local playlist of its kept segments.
        var found: Player? = null
        runUntil {
            found = windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }
            found?.currentMediaItem?.localConfiguration?.uri?.scheme == "file" && found?.playbackState == Player.STATE_READY
        }
        val player = found!!
        press("Pause")
        runUntil { !player.playWhenReady }
        val paused = player.currentPosition
        val window = player.duration

        // The live edge moves on by 16 s while paused, a segment at a time: the window keeps what came since.
        repeat(8) {
            val next = live.edge.incrementAndGet()
            runUntil { live.served.contains(next) }
        }
        runUntil { player.duration >= window + 15_000 }
        assertTrue(texts(controls()).any { it.endsWith(" behind") })
        press("Play")
        runUntil { player.isPlaying }
        assertTrue("resumed at ${player.currentPosition}, paused at $paused", abs(player.currentPosition - paused) < 3_000)
        assertTrue(player.duration - player.currentPosition > 14_000)

        return player
    }
}

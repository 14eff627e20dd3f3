package app.media2

import android.os.Looper
import androidx.media3.common.Player
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Serves the test streams in stubs/media over HTTP on this machine, on a free port; with
 * [subtitleHeader], a subtitle file only to a request that carries that header ("Name: value").
 */
class MediaTestServer(private val subtitleHeader: String? = null) : AutoCloseable {
    private val root = File("stubs/media").canonicalFile
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.removePrefix("/")).canonicalFile
            val gated = subtitleHeader != null && file.extension in setOf("srt", "vtt") &&
                exchange.requestHeaders.getFirst(subtitleHeader.substringBefore(":")) != subtitleHeader.substringAfter(": ")
            if (file.parentFile != root || !file.isFile || gated) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val type = when (file.extension) {
                    "m3u8" -> "application/vnd.apple.mpegurl"
                    "ts" -> "video/mp2t"
                    "mpd" -> "application/dash+xml"
                    "m4s" -> "video/iso.segment"
                    "vtt" -> "text/vtt"
                    "srt" -> "application/x-subrip"
                    else -> "application/octet-stream"
                }
                exchange.responseHeaders.add("Content-Type", type)
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
            exchange.close()
        }
        start()
    }

    fun url(name: String): String = "http://localhost:${server.address.port}/$name"

    override fun close() = server.stop(0)
}

/** Lets the main looper and the player's threads run until [done] holds, for at most 2000 frames of 10 ms (20 s of the app's clock). */
fun runPlayerUntil(player: Player, done: () -> Boolean) {
    repeat(2000) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
    check(done()) { "player stuck in state ${player.playbackState}: ${player.playerError}" }
}

package app.media2

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A remote video's chunk read through the first commit's code (ChunkedMediaDataSource, then
 * TransitionCoroutine kind 1 and mediaReadRetry with its SourceMatchReader): a refused try is
 * tried again and the range asked for only while unchanged; a video whose entity tag changed fails.
 */
@RunWith(RobolectricTestRunner::class)
class ChunkedMediaReadTest {
    private val video = ByteArray(300_000) { (it % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val requests = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    /** Serves [video]'s ranges under [etag], refusing the first request with a 503 when [refuseFirst]. */
    private fun source(etag: String, refuseFirst: Boolean): ChunkedMediaDataSource {
        server.createContext("/video.mp4") { exchange ->
            requests += "${exchange.requestHeaders.getFirst("Range")} ${exchange.requestHeaders.getFirst("If-Match")}"
            if (refuseFirst && requests.size == 1) {
                exchange.responseHeaders.add("Retry-After", "0")
                exchange.sendResponseHeaders(503, -1)
            } else {
                val (from, to) = exchange.requestHeaders.getFirst("Range").removePrefix("bytes=").split("-").map { it.toInt() }
                exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${video.size}")
                exchange.responseHeaders.add("ETag", etag)
                exchange.sendResponseHeaders(206, (to - from + 1).toLong())
                exchange.responseBody.use { it.write(video, from, to - from + 1) }
            }
            exchange.close()
        }
        server.start()
        val url = "http://localhost:${server.address.port}/video.mp4"
        val metadata = ResourceMetadata(url, "video/mp4", video.size.toLong(), video.size.toLong(), "\"v1\"", null)
        return ChunkedMediaDataSource(MediaSourceAdapter(VideoSourceRequest(url, emptyMap()), metadata, EmptyCoroutineContext))
    }

    @Test
    fun aRefusedChunkIsTriedAgain() {
        val buffer = ByteArray(100)
        val read = source("\"v1\"", refuseFirst = true).readAt(262_200, buffer, 0, 100)
        assertEquals(100, read)
        assertArrayEquals(video.copyOfRange(262_200, 262_300), buffer)
        assertEquals(listOf("bytes=262144-299999 \"v1\"", "bytes=262144-299999 \"v1\""), requests)
    }

    @Test
    fun aChangedVideoFails() {
        val failure = runCatching { source("\"v2\"", refuseFirst = false).readAt(0, ByteArray(10), 0, 10) }.exceptionOrNull()
        assertEquals("The video source changed while its audio was being prepared. Reopen it and try again.", failure?.message)
        assertEquals(1, requests.size)
    }
}

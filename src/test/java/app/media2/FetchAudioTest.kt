package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A cloud upload's part goes through the first commit's fetchAudio and its NetworkRequest2 body
 * (CloudHttp.upload): only the part's bytes are sent, a refusal comes back with the service's code
 * and request id, and a file that ended before the part's end stops the upload.
 */
@RunWith(RobolectricTestRunner::class)
class FetchAudioTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var received = ByteArray(0)
    private var contentType: String? = null

    @After
    fun stop() = server.stop(0)

    private fun url(): String {
        server.createContext("/parts") { exchange ->
            received = exchange.requestBody.readBytes()
            contentType = exchange.requestHeaders.getFirst("Content-Type")
            exchange.responseHeaders.add("X-Request-ID", "req-7")
            val reply = """{"code":"PART_REJECTED"}""".toByteArray()
            exchange.sendResponseHeaders(400, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/parts"
    }

    private val audio get() = File(app.cacheDir, "part.wav").apply { writeBytes(ByteArray(100) { it.toByte() }) }

    @Test
    fun aPartIsSentAndItsRefusalReadBack() = runBlocking {
        val url = url()
        val refusal = runCatching { CloudHttp.upload(url, emptyMap(), audio, 10L, 20L) }.exceptionOrNull() as CloudSubtitleException
        assertArrayEquals(ByteArray(20) { (it + 10).toByte() }, received)
        assertEquals("application/octet-stream", contentType)
        assertEquals(400, refusal.statusCode)
        assertEquals("PART_REJECTED", refusal.backendCode)
        assertEquals("req-7", refusal.requestId)
    }

    @Test
    fun aFileEndingBeforeThePartStopsTheUpload() = runBlocking {
        val url = url()
        val failure = runCatching { CloudHttp.upload(url, emptyMap(), audio, 90L, 20L) }.exceptionOrNull()
        assertEquals("source_changed", (failure as UploadIncompleteException).code)
    }
}

package app.media2

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The synced sources' POST answered through the first commit's DelegateAdapter (R8's a6.d_2): its 1 MiB cap. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SyncedSourcesRequestTest {
    @Test
    fun aBodyOverOneMebibyteIsRefused() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(ByteArray(1048577) { 'a'.code.toByte() }) }
        }
        server.start()
        try {
            val error = runCatching { runBlocking { RayHttp.postJson("http://127.0.0.1:${server.address.port}/", "{}") } }.exceptionOrNull()
            assertEquals("Synced sources couldn\u2019t be verified safely. Try again.", error?.message)
        } finally {
            server.stop(0)
        }
    }
}

package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The legacy cloud upload (BillingCoroutine's uploadAudio) runs its request through the first
 * commit's ConnectionRequestJob.captureConnection: the backend stand-in refuses it, and a cancelled
 * request stops waiting for its answer, as the watcher beside it disconnects the connection.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionRequestJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theLegacyUploadComesBackWithTheServicesRefusal() = runBlocking {
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", null, null, null, null, "acct-1")
        val audio = File(app.cacheDir, "audio.m4a").apply { writeBytes(ByteArray(64)) }
        val prepared = PreparedCloudAudio(audio, "audio.m4a", "audio/mp4", null, null, null, null, null)
        val refused = runCatching {
            AudioDecoder.submitTranslationRequest(
                prepared, account, RequestIdentity(RayStore(app), account, "token"), QualityMode("standard", "standard", true),
                "extended", null, false, null, {},
            )
        }.exceptionOrNull() as CloudSubtitleException
        assertEquals(401, refused.statusCode)
        assertEquals(RequestType.UploadAudio, refused.operation)
    }

    @Test
    fun aCancelledRequestEndsItsWaitForTheAnswer() = runBlocking {
        val arrived = CountDownLatch(1)
        val released = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            // The request is taken in and never answered.
            arrived.countDown()
            released.await(20, TimeUnit.SECONDS)
            exchange.close()
        }
        server.start()
        try {
            val connection = URL("http://127.0.0.1:${server.address.port}/").openConnection() as HttpURLConnection
            val job = ConnectionRequestJob(false, HttpCallTracker(), connection, { c ->
                HttpResponse(c.responseCode, null, null, null, RequestType.UploadAudio, null)
            }, null)
            var failure: Throwable? = null
            val request = launch(Dispatchers.IO) { failure = runCatching { coroutineScope(job) }.exceptionOrNull() }
            assertTrue(arrived.await(10, TimeUnit.SECONDS))
            request.cancel()
            withTimeout(5_000) { request.join() }
            assertTrue(failure != null)
        } finally {
            released.countDown()
            server.stop(0)
        }
    }
}

package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The local pairing server of a signed-in device, asked by another device on the network (the
// test plays that device over HTTP on localhost).
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NearbyPairingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = PairingServer(context, false)
    private val http = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        server.shutdown()
        http.shutdownNow()
    }

    /** Sends the request from another thread while the main looper runs the server's state writes. */
    private fun send(method: String, path: String, body: JSONObject? = null): Pair<Int, JSONObject> {
        val reply = http.submit(Callable {
            val connection = URL("http://127.0.0.1:${server.port}$path").openConnection() as HttpURLConnection
            connection.requestMethod = method
            // A server that never answers fails the test instead of holding it.
            connection.readTimeout = 20_000
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val text = (if (code < 400) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
            code to JSONObject(text)
        })
        while (!reply.isDone) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
        return reply.get()
    }

    @Test
    fun aTvAsksThisDeviceAndHearsTheDecline() {
        server.startServer()
        RayStore(context).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null), "nonce-1", "session-token-1", null, null,
        )
        // The TV's side: its pairing code goes to the device it picked, then it polls the answer.
        val phone = TvLanDevice("phone", "Ray on Phone", RayPlatform.Android, "127.0.0.1", server.port)
        val answer = http.submit(Callable { kotlinx.coroutines.runBlocking { PairingPoller(phone, "AB3CD4", "Living room TV").poll() } })
        // At most 2000 rounds (at least 20 s, however slow the machine).
        var rounds = 0
        while (server.currentPairingCode() == null && rounds++ < 2000) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertEquals("AB3CD4", server.currentPairingCode())
        server.declineRequest()
        assertEquals(false, answer.get(20, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun aPairRequestWaitsForThisDeviceAndCanBeDeclined() {
        server.startServer()
        val request = JSONObject().put("code", "ab3cd4").put("name", "Living room TV")
        // Only a signed-in device takes pair requests.
        assertEquals(403, send("POST", "/ray/v1/pair/request", request).first)

        RayStore(context).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null), "nonce-1", "session-token-1", null, null,
        )
        assertEquals(400, send("POST", "/ray/v1/pair/request", JSONObject().put("code", "AB10")).first)
        val (status, accepted) = send("POST", "/ray/v1/pair/request", request)
        assertEquals(202, status)
        val id = accepted.getString("requestId")
        assertEquals("AB3CD4", server.currentPairingCode())
        assertEquals("pending", send("GET", "/ray/v1/pair/status?id=$id").second.getString("status"))

        server.declineRequest()
        assertEquals("declined", send("GET", "/ray/v1/pair/status?id=$id").second.getString("status"))
        assertEquals(null, server.currentPairingCode())
        assertEquals(404 to "expired", send("GET", "/ray/v1/pair/status?id=other").let { it.first to it.second.getString("status") })
    }

    @Test
    fun aStatusRequestWithABrokenEscapeGetsNotFoundAndTheServerKeepsAnswering() {
        server.startServer()
        // A lone "%" can't be decoded: the id is unknown, and the next request is still answered.
        assertEquals(404 to "expired", send("GET", "/ray/v1/pair/status?id=100%").let { it.first to it.second.getString("status") })
        assertEquals(404, send("GET", "/ray/v1/pair/status?id=other").first)
    }
}

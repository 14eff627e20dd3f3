package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Collections
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cloud upload through the first commit's UploadStorage (the backend stand-in refuses every
 * upload session, so the session endpoints are the test's own, on 127.0.0.1 as its URL check
 * allows): the audio is copied and goes up in parts, each with its SHA-256, and an upload that
 * stops resumes its session from the encrypted manifest with the parts not yet sent.
 */
@RunWith(RobolectricTestRunner::class)
class UploadStorageTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val partHashes = Collections.synchronizedMap(mutableMapOf<Int, String>())
    private val sessionId = "0f8e5a52-4a4b-4f4f-9a34-7b7d3c1e2a10"
    @Volatile private var refusePart = 2
    @Volatile private var busyParts = false
    private val progress = mutableListOf<Float?>()

    @After
    fun stop() = server.stop(0)

    private fun serve() {
        server.createContext("/sessions") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes()
            requests += exchange.requestMethod + " " + path.replace(sessionId, "S")
            val (status, reply) = when {
                path == "/sessions" -> 200 to JSONObject().put("session_id", sessionId).put("part_size", 400)
                    .put("quality", "standard").put("coverage", "standard")
                path.endsWith("/complete") -> 200 to JSONObject().put("job_id", "job-1").put("content_id", "content-1").put("access_token", "access-1")
                exchange.requestMethod == "GET" -> 200 to JSONObject().put("session_id", sessionId)
                else -> {
                    val part = path.substringAfterLast('/').toInt()
                    val sha = MessageDigest.getInstance("SHA-256").digest(body).joinToString("") { "%02x".format(it) }
                    partHashes[part] = exchange.requestHeaders.getFirst("X-Part-SHA256") + "=" + sha
                    if (busyParts) exchange.responseHeaders.add("Retry-After", "1")
                    when {
                        busyParts -> 503 to JSONObject().put("code", "CAPACITY_UNAVAILABLE")
                        part == refusePart -> 400 to JSONObject().put("code", "PART_REJECTED")
                        else -> 200 to JSONObject()
                    }
                }
            }
            val bytes = reply.toString().toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun upload(): suspend () -> UploadSession {
        val store = RayStore(app)
        val audio = File(app.cacheDir, "audio.wav").apply { writeBytes(ByteArray(1000) { (it % 251).toByte() }) }
        val root = File(app.noBackupFilesDir, "uploads")
        val storage = UploadStorage(
            root, store.uploadJournalCipher(), LambdaDispatcher2(2),
            SubtitleTransferAction(null, 0), SubtitleTransferAction(null, 2), SubtitleTransferAction(null, 1),
        )
        // The storage's sessions URL is the service's; the test's server stands in for it.
        UploadStorage::class.java.getDeclaredField("uploadUrl").apply { isAccessible = true }
            .set(storage, "http://127.0.0.1:${server.address.port}/sessions")
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", null, null, null, null, "acct-1")
        val identity = RequestIdentity(store, account, "token")
        val credential = { ServiceCredential("owner-1", "viewer@mail.example", "RAY-KEY", mapOf("Authorization" to "Bearer token")) }
        val request = JSONObject().put("file_name", "audio.wav").put("content_type", "audio/wav").put("quality", "standard")
            .put("coverage", "standard").put("catalog_version", "extended").toString()
        return suspend {
            storage.createSession(
                "owner-1", request, credential, { _: File -> audio }, ContentUrlParser(account, identity),
                SubtitleRequestJob(account, identity, {}, emptyFlow()), { _: Any?, _: Any? -> Unit },
                UploadProgressLambda { progress += it.fraction },
            )
        }
    }

    @Test
    fun anUploadThatStopsResumesFromItsManifestWithThePartsLeft() = runBlocking {
        serve()
        val upload = upload()
        val stopped = runCatching { upload() }
        assertEquals(400, (stopped.exceptionOrNull() as CloudSubtitleException).statusCode)

        refusePart = 0
        val session = upload()
        // One session, asked for again on the resume; part 1 is not sent again; the last part
        // holds the 200 bytes left.
        assertEquals(
            listOf("POST /sessions", "POST /sessions/S/parts/1", "POST /sessions/S/parts/2",
                "GET /sessions/S", "POST /sessions/S/parts/2", "POST /sessions/S/parts/3", "POST /sessions/S/complete"),
            requests.toList(),
        )
        partHashes.values.forEach { val (sent, actual) = it.split("="); assertEquals(actual, sent) }
        assertEquals(3, progress.size)
        assertEquals("job-1", session.receipt.getString("job_id"))
        assertEquals("standard", session.quality)
        // The completed manifest answers with the receipt again once the session is confirmed.
        assertEquals("job-1", upload().receipt.getString("job_id"))
        assertEquals("GET /sessions/S", requests.last())
    }

    @Test
    fun aPartRefusedAsBusyIsTriedThreeTimesThenTheUploadStops() = runBlocking {
        serve()
        busyParts = true
        val stopped = runCatching { upload()() }
        assertEquals("part_retries_exhausted", (stopped.exceptionOrNull() as UploadIncompleteException).code)
        assertEquals(3, requests.count { it.endsWith("/parts/1") })
    }
}

package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cloud upload's local part (the backend stand-in refuses every upload session, so the session
 * endpoints are the test's own): the audio goes up in parts, each with its SHA-256, and an upload
 * that stops resumes its session from the journal with the parts not yet sent.
 */
@RunWith(RobolectricTestRunner::class)
class ResumableUploadTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val partHashes = Collections.synchronizedMap(mutableMapOf<Int, String>())
    @Volatile private var refusePart = 2

    @After
    fun stop() = server.stop(0)

    private fun serve() {
        server.createContext("/sessions") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes()
            requests += exchange.requestMethod + " " + path
            val (status, reply) = when {
                path == "/sessions" -> 200 to JSONObject().put("session_id", "session-0001").put("part_size", 400)
                    .put("quality", "standard").put("coverage", "standard")
                path.endsWith("/complete") -> 200 to JSONObject().put("job_id", "job-1").put("content_id", "content-1").put("access_token", "access-1")
                else -> {
                    val part = path.substringAfterLast('/').toInt()
                    val sha = MessageDigest.getInstance("SHA-256").digest(body).joinToString("") { "%02x".format(it) }
                    partHashes[part] = exchange.requestHeaders.getFirst("X-Part-SHA256") + "=" + sha
                    if (part == refusePart) 503 to JSONObject().put("code", "CAPACITY_UNAVAILABLE") else 200 to JSONObject()
                }
            }
            val bytes = reply.toString().toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @Test
    fun anUploadThatStopsResumesFromItsJournalWithThePartsLeft() = runBlocking {
        serve()
        val store = RayStore(app)
        val audio = File(app.cacheDir, "audio.wav").apply { writeBytes(ByteArray(1000) { (it % 251).toByte() }) }
        val root = File(app.noBackupFilesDir, "uploads")
        val uploader = ResumableUploader(root, store, "http://127.0.0.1:${server.address.port}/sessions")
        val credential = { ServiceCredential("owner-1", "viewer@mail.example", "RAY-KEY", mapOf("Authorization" to "Bearer token")) }
        val request = JSONObject().put("file_name", "audio.wav").put("content_type", "audio/wav")
        val progress = mutableListOf<Float>()

        val stopped = runCatching { uploader.upload(credential, "owner-1", "upload-1", audio, request) { progress += it } }
        assertEquals(503, (stopped.exceptionOrNull() as CloudSubtitleException).statusCode)
        assertTrue(File(root, "owner-1/upload-1.journal").isFile)

        refusePart = 0
        val session = uploader.upload(credential, "owner-1", "upload-1", audio, request) { progress += it }
        // One session; part 1 is not sent again; the last part holds the 200 bytes left.
        assertEquals(
            listOf("POST /sessions", "POST /sessions/session-0001/parts/1", "POST /sessions/session-0001/parts/2",
                "POST /sessions/session-0001/parts/2", "POST /sessions/session-0001/parts/3", "POST /sessions/session-0001/complete"),
            requests.toList(),
        )
        partHashes.values.forEach { val (sent, actual) = it.split("="); assertEquals(actual, sent) }
        assertEquals(listOf(1f / 3, 2f / 3, 1f), progress)
        assertEquals("job-1", session.receipt.getString("job_id"))
        // The completed journal answers with the receipt again, without a request.
        assertEquals("job-1", uploader.upload(credential, "owner-1", "upload-1", audio, request) { progress += it }.receipt.getString("job_id"))
        assertEquals(6, requests.size)
    }
}

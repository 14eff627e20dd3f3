package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Ray PC on the network (the stand-in stubs/nearby/NearbyPc.java, in a network namespace of its
 * own): the app finds it by its signed offer, pairs over pinned mutual TLS once the PC approves,
 * and has the subtitles of a video's audio made there.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NearbyPcTest {
    companion object {
        private val slot = (ProcessHandle.current().pid() % 250 + 1).toInt()
        private val address = "198.18.$slot.2"
        private lateinit var pc: Process
        private val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
        private lateinit var ready: String

        @BeforeClass @JvmStatic
        fun startPc() {
            pc = ProcessBuilder("bash", File("stubs/nearby/run.sh").absolutePath, slot.toString())
                .redirectErrorStream(true).start()
            val lines = pc.inputStream.bufferedReader()
            ready = generateSequence { lines.readLine() }.first { it.startsWith("ready") }
            Thread { lines.forEachLine { log += it } }.apply { isDaemon = true }.start()
        }

        @AfterClass @JvmStatic
        fun stopPc() {
            pc.destroy()
            pc.waitFor(10, TimeUnit.SECONDS)
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Whether the PC printed such a line, waiting up to 5 s for its output to arrive. */
    private fun logged(line: (String) -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            if (synchronized(log) { log.any(line) }) return true
            Thread.sleep(50)
        }
        return false
    }

    @Before
    fun keystoreAndDecoder() {
        TestAndroidKeyStore.install()
        TestDecoders.raw()
    }

    private fun findPc(): RayWorker = runBlocking {
        val searching = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val pcs = mutableStateOf<List<RayWorker>>(emptyList())
        searchNearbyPcs(NearbyClient(context), searching, error, pcs, listOf(InetAddress.getByName(address)))
        assertEquals(null, error.value)
        pcs.value.single()
    }

    @Test
    fun findsThePcBySignedOffer() {
        val pc = findPc()
        assertEquals("Ray PC (stand-in)", pc.name)
        assertEquals(address, pc.address.hostAddress)
        assertEquals(47632, pc.port)
        // The certificate the app will pin is the one the PC serves.
        assertTrue(ready.endsWith("tls " + pc.tlsFingerprint))
        assertEquals(OfferParser.computeNodeId(pc.signingKey!!), pc.nodeId)
    }

    @Test
    fun pairsOnceThePcApprovesAndKeepsTheToken() = runBlocking {
        val pc = findPc()
        var approvalAsked = false
        val first = NearbyConnectContinuation().connectNearby(NearbyClient(context), pc) { approvalAsked = true }
        assertTrue(approvalAsked)
        assertTrue(first.token.startsWith("rk_"))
        // The token is kept: connecting again asks the PC nothing and reaches it with that token.
        approvalAsked = false
        val again = NearbyConnectContinuation().connectNearby(NearbyClient(context), pc) { approvalAsked = true }
        assertFalse(approvalAsked)
        assertEquals(first.token, again.token)
        assertEquals(404, again.request("GET", "/jobs/job_none").status)
    }

    @Test
    fun refusesAPcWhoseCertificateIsNotTheOneItAnnounced() = runBlocking {
        val pc = findPc().copy(tlsFingerprint = "0".repeat(64))
        var approvalAsked = false
        val refused = runCatching { NearbyConnectContinuation().connectNearby(NearbyClient(context), pc) { approvalAsked = true } }
        assertTrue(refused.exceptionOrNull() is javax.net.ssl.SSLException)
        assertFalse(approvalAsked)
    }

    /** A 30 s mono 16-bit WAV at 44.1 kHz, the video whose audio goes to the PC (about 2.6 MB). */
    private fun video(): File {
        val frames = 44100 * 30
        val bytes = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + frames * 2); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(44100); putInt(44100 * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(frames * 2)
            repeat(frames) { putShort((it % 100).toShort()) }
        }.array()
        return File(context.cacheDir, "video.wav").apply { writeBytes(bytes) }
    }

    @Test
    fun sendsTheAudioInChunksAndGetsTheSubtitles() = runBlocking {
        val peer = NearbyConnectContinuation().connectNearby(NearbyClient(context), findPc()) {}
        val steps = mutableListOf<String>()
        val srt = RemoteSubtitleJob(
            context, peer, video().path, NearbyAudioPreparer(), null, "best", "full",
        ) { step, _ -> steps += step }.run().readText()
        // Two chunks of at most 2 MiB, each checked by its SHA-256 on the PC, one cue each.
        assertEquals(2, Regex("-->").findAll(srt).count())
        assertTrue(srt.contains("audio part 1 of 2, 2097152 bytes"))
        assertTrue(srt.contains("nothing was transcribed"))
        assertEquals("Subtitles ready", steps.last())
        assertTrue(steps.contains("Creating subtitles on Ray PC (stand-in)"))
        // The job is cancelled on the PC on the way out.
        assertTrue(logged { it.startsWith("POST /v1/jobs/") && it.endsWith("/cancel (0 bytes)") })
    }
}

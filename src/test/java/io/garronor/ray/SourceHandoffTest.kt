package io.garronor.ray

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.media2.ImportResult
import app.media2.QrFrame
import app.media2.QrFrameAnalyzer
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RaySourceHandoffPayload
import app.media2.RaySourceHandoffQR
import app.media2.RayStore
import app.media2.createSourceHandoff
import app.media2.receiveSourceHandoff
import app.media2.saveSignIn
import app.media.sendSourceHandoff
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phone-to-TV source handoff of a signed-in account (signed in through the app's store), over
 * the backend stand-in's relay: the TV's offer as its QR code carries it, the phone's encrypted
 * source, the TV's decryption and import.
 */
@RunWith(RobolectricTestRunner::class)
class SourceHandoffTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = RayStore(app)
    private val client = RayApiClient(store)
    private val playlist = "#EXTM3U\n#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",Handoff One\nhttp://127.0.0.1:8089/one.m3u8\n"

    @Before
    fun signIn() {
        store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
    }

    /** The TV's offer, read by the phone as its scanner reads the QR code. */
    private fun offer() = createSourceHandoff(client).let { it to RaySourceHandoffQR.parse(it.toJson())!! }

    @Test
    fun phoneSendsSourceAndTvAddsIt() = runBlocking(Dispatchers.IO) {
        // The TV's offer, drawn as the QR code its panel shows, read by the phone's frame analyzer.
        val session = createSourceHandoff(client)
        val source = RaySourceHandoffPayload("m3u_text", "From the phone", content = playlist)
        val sent = mutableListOf<Boolean>()
        val analyzer = QrFrameAnalyzer(AtomicBoolean(false), BarcodeScanner.getClient(), {
            sent.add(sendSourceHandoff(client, it as RaySourceHandoffQR, source))
        }, mutableStateOf(null))
        analyzer.analyze(QrFrame(session.toJson()))
        assertEquals(listOf(true), sent)
        val result = withContext(Dispatchers.IO) { client.receiveSourceHandoff(session, pollMs = 100) } as ImportResult
        assertTrue(result.message, result.success)
        assertEquals(listOf("Handoff One"), result.channels.map { it.name })
        assertTrue(store.deviceSources().any { it.name == "From the phone" })
        assertTrue(session.payload.all { it == 0.toByte() })
    }

    @Test
    fun sourceEncryptedForAnotherKeyIsRefused() = runBlocking(Dispatchers.IO) {
        val (session, qr) = offer()
        val (_, other) = offer()
        val source = RaySourceHandoffPayload("m3u_text", "From the phone", content = playlist)
        assertTrue(sendSourceHandoff(client, qr.copy(tvPublicKey = other.tvPublicKey), source))
        val refused = runCatching { client.receiveSourceHandoff(session, pollMs = 100) }.exceptionOrNull()
        assertTrue(refused.toString(), refused is AEADBadTagException)
        assertFalse(store.deviceSources().any { it.name == "From the phone" })
    }
}

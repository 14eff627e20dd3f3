package app.media2

import java.net.InetAddress
import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules a PC's offer must meet before Ray lists the PC. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class OfferParserTest {
    private val seed = ByteArray(32) { it.toByte() }
    private val key = Ed25519PrivateKeyParameters(seed, 0)
    private val signingKey = key.generatePublicKey().encoded
    private val now = 1_800_000_000_000L
    private val lan = InetAddress.getByAddress(byteArrayOf(192.toByte(), 0, 2, 7))

    private fun offer(
        nonce: String = "n1",
        timestamp: Long = now,
        tamper: Boolean = false,
        nodeId: String = OfferParser.computeNodeId(signingKey),
    ): ByteArray {
        val payload = JSONObject().put("type", "offer").put("nonce", nonce).put("node_id", nodeId)
            .put("name", "Den PC").put("tls_fingerprint", "AB".repeat(32)).put("secure_port", 47632)
            .put("timestamp_ms", timestamp).toString().toByteArray()
        val signature = Ed25519Signer().run { init(true, key); update(payload, 0, payload.size); generateSignature() }
        if (tamper) payload[payload.size - 2] = '9'.code.toByte()
        return JSONObject().put("magic", "ray-nearby-v3").put("nearby_protocol", 3).put("type", "offer")
            .put("signing_key", Base64.getEncoder().encodeToString(signingKey))
            .put("signature", Base64.getEncoder().encodeToString(signature))
            .put("payload", Base64.getEncoder().encodeToString(payload)).toString().toByteArray()
    }

    @Test
    fun acceptsOnlyASignedFreshOfferForThisSearchFromTheNetwork() {
        val pc = OfferParser.parseOffer(offer(), lan, "n1", now)!!
        assertEquals("Den PC", pc.name)
        // The fingerprint is kept lowercased, and audio is taken when the offer doesn't say.
        assertEquals("ab".repeat(32), pc.tlsFingerprint)
        assertEquals(true, pc.acceptsAudioTrack)
        assertNull(OfferParser.parseOffer(offer(), InetAddress.getLoopbackAddress(), "n1", now))
        assertNull(OfferParser.parseOffer(offer(), lan, "another search", now))
        assertNull(OfferParser.parseOffer(offer(tamper = true), lan, "n1", now))
        assertNull(OfferParser.parseOffer(offer(timestamp = now - 120_001), lan, "n1", now))
        assertNull(OfferParser.parseOffer(offer(nodeId = "node_" + "0".repeat(32)), lan, "n1", now))
    }
}

/*
 * Turns one signed discovery datagram into a MediaItem2, or returns null when any check fails. It
 * first filters the sender address and the outer JSON envelope. It then Base64-decodes the key,
 * signature and payload, and verifies the Ed25519 signature over the raw payload bytes. Only after
 * that does it parse the payload JSON and check its nonce, node id, fingerprint shape, port and
 * clock window. The node id must equal computeNodeId of the announced key, so an id is bound to
 * its key.
 */
package app.media2

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject
import java.net.Inet4Address
import java.net.InetAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale

object OfferParser {
    /**
     * Exactly 64 lowercase hex characters; tls_fingerprint is lowercased before it is matched
     * against this.
     */
    val keyHexPattern = Regex("[0-9a-f]{64}")
    val nodeIdPattern = Regex("node_[0-9a-f]{32}")

    /**
     * Derives the id from the first 16 bytes of the SHA-256 of the key, as lowercase hex. "%02x"
     * on a negative Byte prints its unsigned value, so -1 becomes "ff". The result always matches
     * nodeIdPattern.
     */
    fun computeNodeId(signingKey: ByteArray): String {
        require(signingKey.size == 32)
        val digest = MessageDigest.getInstance("SHA-256").digest(signingKey)
        return "node_" + digest.take(16).joinToString("") { "%02x".format(it) }
    }

    fun parseOffer(datagram: ByteArray, source: InetAddress, expectedNonce: String, nowMs: Long): MediaItem2? {
        // runCatching turns JSON, Base64 and require failures into null. Because runCatching is
        // inline, each return null inside it leaves parseOffer directly.
        return runCatching {
            if (datagram.size !in 1..16384 || source !is Inet4Address ||
                source.isAnyLocalAddress || source.isMulticastAddress || source.isLoopbackAddress
            ) {
                return null
            }
            val jSONObject = JSONObject(String(datagram, Charsets.UTF_8))
            if (jSONObject.optString("magic") != "ray-nearby-v3" ||
                jSONObject.optInt("nearby_protocol") != 3 ||
                jSONObject.optString("type") != "offer"
            ) {
                return null
            }
            // getString throws when a field is missing, which ends in null through runCatching.
            val decode = Base64.getDecoder().decode(jSONObject.getString("signing_key"))
            val decode2 = Base64.getDecoder().decode(jSONObject.getString("signature"))
            val decode3 = Base64.getDecoder().decode(jSONObject.getString("payload"))
            if (decode.size != 32 || decode2.size != 64) {
                return null
            }
            if (decode3.size !in 1..12000) {
                return null
            }
            // The payload must carry a valid Ed25519 signature from the announced key
            val verifier = Ed25519Signer()
            verifier.init(false, Ed25519PublicKeyParameters(decode))
            verifier.update(decode3, 0, decode3.size)
            if (!verifier.verifySignature(decode2)) {
                return null
            }
            // These fields are read only after the signature has passed, so each of them is
            // covered by it.
            val jSONObject2 = JSONObject(String(decode3, Charsets.UTF_8))
            val optString = jSONObject2.optString("node_id")
            val lowerCase = jSONObject2.optString("tls_fingerprint").lowercase(Locale.ROOT)
            val optInt = jSONObject2.optInt("secure_port")
            // This is positive when the offer's timestamp lies in the past. Example: now 1000000
            // and timestamp 950000 give 50000, which is inside the ±120000 ms window. A missing
            // timestamp reads as 0 and fails. A missing port reads as 0 and also fails.
            val off4 = nowMs - jSONObject2.optLong("timestamp_ms")
            if (jSONObject2.optString("type") != "offer" ||
                jSONObject2.optString("nonce") != expectedNonce ||
                optString != computeNodeId(decode) ||
                !nodeIdPattern.matches(optString) ||
                !keyHexPattern.matches(lowerCase) ||
                optInt !in 1..65535 ||
                off4 !in -120000L..120000L
            ) {
                return null
            }
            // The name is cut to 64 characters, and a blank name falls back to the fixed default.
            val name = jSONObject2.optString("name").take(64)
            val displayName = if (name.isBlank()) "Ray PC" else name
            // An absent key defaults to true, while a present one is read with optBoolean.
            val acceptsAudio = if (jSONObject2.has("accepts_audio_track")) jSONObject2.optBoolean("accepts_audio_track") else true
            MediaItem2(optString, displayName, source, optInt, decode, lowerCase, acceptsAudio)
        }.getOrNull()
    }
}

/*
 * Holds the identifiers and key material for a handoff and serialises part of them to JSON.
 */
package app.media2

import org.json.JSONObject

internal class HandoffPayload(
    val handoffId: String,
    val shortCode: String,
    val pairingSecret: String,
    val expiresAt: String,
    val tvPublicKey: String,
    val payload: ByteArray
) {
    /**
     * The protocol version and algorithm label are fixed constants, and pairingSecret and payload
     * are not written into the JSON.
     */
    fun toJson(): String = JSONObject()
        .put("protocol_version", 1)
        .put("handoff_id", handoffId)
        .put("short_code", shortCode)
        .put("tv_public_key", tvPublicKey)
        .put("algorithm", "X25519-HKDF-SHA256+A256GCM")
        .put("expires_at", expiresAt)
        .toString()
}

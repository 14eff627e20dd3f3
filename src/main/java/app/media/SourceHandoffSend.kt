package app.media

import app.media2.currentSession
import core.CloudClient
import core.HandoffQr
import core.SourceHandoff
import core.agreeSharedSecret
import core.authorizedBody
import core.backend
import core.decodePublicKey
import core.deriveHandoffKey
import core.encodeHandoffBytes
import core.endpoint
import core.generateHandoffKeyPair
import core.handoffAssociatedData
import core.handoffRandom
import core.publicKey
import core.sessionId
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The phone's side of the source handoff (AppTask kind 1, moved here as it was): the source is
 * encrypted for the TV's key read from its QR code and sent to the backend, which hands it on to
 * the TV. [first] is the CloudClient, [second] the HandoffQr, [third] the SourceHandoff. True once
 * the server reports the handoff approved; false without a signed-in account. It blocks on the
 * request, so it runs off the main thread.
 */
fun sendSourceHandoff(first: Any?, second: Any?, third: Any?): Boolean {
    return run {
                val qr = second as HandoffQr
                val client = first as CloudClient
                val session = client.backend.currentSession()
                if (session == null) {
                    false
                } else {
                    val handoff = third as SourceHandoff
                    // The name is capped at 200 characters, and null optional fields are left out
                    // of the payload instead of being sent as JSON null.
                    val payload = JSONObject().put("protocol_version", 1).put("type", handoff.type)
                        .put("name", handoff.name.take(200))
                    handoff.streamUrl?.let { payload.put("stream_url", it) }
                    handoff.sourceUrl?.let { payload.put("source_url", it) }
                    handoff.guideUrl?.let { payload.put("guide_url", it) }
                    handoff.content?.let { payload.put("content", it) }
                    handoff.serverUrl?.let { payload.put("server_url", it) }
                    handoff.username?.let { payload.put("username", it) }
                    handoff.password?.let { payload.put("password", it) }
                    handoff.portalUrl?.let { payload.put("portal_url", it) }
                    handoff.macAddress?.let { payload.put("mac_address", it) }
                    val plaintext = payload.toString()

                    // Encrypt the source for the TV with a key agreed between this phone and the QR code's key.
                    val keyPair = generateHandoffKeyPair()
                    val privateKey = keyPair.privateKey
                    val peerKey = qr.publicKey
                    val shared = agreeSharedSecret(privateKey, decodePublicKey(peerKey))
                    val key = deriveHandoffKey(shared)
                    val nonce = ByteArray(12)
                    handoffRandom.nextBytes(nonce)
                    val phoneKey = keyPair.publicKey
                    // The session id and both public keys are bound as associated data, so GCM
                    // authentication fails if the ciphertext is presented with a different session
                    // or key pair.
                    val aad = handoffAssociatedData(qr.sessionId, phoneKey, peerKey)
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
                    cipher.updateAAD(aad)
                    val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
                    // Once the ciphertext exists the key material is zeroed: all of the derived
                    // key, and the first 32 bytes of the shared secret and the private key.
                    shared.fill(0, 0, 32)
                    key.fill(0, 0, key.size)
                    privateKey.fill(0, 0, 32)

                    val encodedNonce = encodeHandoffBytes(nonce)
                    val encodedCiphertext = encodeHandoffBytes(ciphertext)
                    val url = CloudClient.endpoint("user/source-handoffs/approve")
                    val body = client.authorizedBody(session).put("short_code", qr.shortCode)
                        .put("installation_id", client.installationId)
                        .put("phone_public_key", phoneKey).put("nonce", encodedNonce).put("ciphertext", encodedCiphertext)
                        .put("explicit_approval", true)
                        .put("client_request_id", UUID.randomUUID().toString().lowercase(Locale.US))
                    val response = client.postJson(url, body, null)
                    // The result is true only when the server reports "approved"; it is false when
                    // there is no session.
                    JSONObject(response).optString("state") == "approved"
                }
    }
}

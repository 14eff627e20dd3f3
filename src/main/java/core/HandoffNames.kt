package core

import app.media2.HandoffCrypto
import app.media2.KeyPair
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RaySourceHandoffPayload
import app.media2.RaySourceHandoffQR
import app.media2.RayStore
import org.json.JSONObject
import java.security.SecureRandom

// The names the phone's side of the source handoff (AppTask kind 1) uses for
// the types and the crypto of app.media2.

/** The TV's offer as the phone read it from the QR code. */
typealias HandoffQr = RaySourceHandoffQR

/** The handoff's id on the backend, bound into the associated data. */
val RaySourceHandoffQR.sessionId: String get() = handoffId

/** The TV's X25519 public key, base64url. */
val RaySourceHandoffQR.publicKey: String get() = tvPublicKey

/** The source the phone sends. */
typealias SourceHandoff = RaySourceHandoffPayload

/** The backend client the phone sends through. */
typealias CloudClient = RayApiClient

/** The store whose signed-in account the request carries. */
val RayApiClient.backend: RayStore get() = store


/** The request body that names the signed-in account. */
fun RayApiClient.authorizedBody(session: RayActivationSession): JSONObject = accountRequestBody(session)

/** The address of a path of the channels API ("user/source-handoffs/approve"). */
fun RayApiClient.Companion.endpoint(path: String): String = channelsApiUrl(path)

fun generateHandoffKeyPair(): KeyPair = HandoffCrypto.generateKeyPair()

/** The X25519 shared secret of our private key and the peer's public key. */
fun agreeSharedSecret(privateKey: ByteArray, publicKey: ByteArray): ByteArray = HandoffCrypto.scalarMult(privateKey, publicKey)

fun decodePublicKey(key: String): ByteArray = HandoffCrypto.base64UrlDecode(key)

fun deriveHandoffKey(shared: ByteArray): ByteArray = HandoffCrypto.deriveKey(shared)

val handoffRandom: SecureRandom get() = HandoffCrypto.random

fun handoffAssociatedData(handoffId: String, phonePublicKey: String, tvPublicKey: String): ByteArray =
    HandoffCrypto.buildAad(handoffId, phonePublicKey, tvPublicKey)

fun encodeHandoffBytes(bytes: ByteArray): String = HandoffCrypto.base64UrlEncode(bytes)

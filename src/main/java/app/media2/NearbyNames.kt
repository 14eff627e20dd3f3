package app.media2

import org.json.JSONObject

// The names the Nearby PC files give the classes that stand under other names.

/** A Ray PC found on the network: OfferParser builds it from a signed offer. */
typealias MediaItem2 = RayWorker

/** The Nearby client as the connection handshake names it. */
typealias ConnectionConfig = NearbyClient

/** A reply from a Ray PC, as NearbyClient names it. */
typealias ApiReply = Reply

/** The PC's TLS certificate fingerprint, as the pairing handshake names it. */
val RayWorker.fingerprint: String get() = tlsFingerprint

val NearbyClient.appContext get() = context

val Reply.code: Int get() = status

val Reply.body: JSONObject? get() = json

fun Reply.json(): JSONObject? = json

fun Reply.errorMessage(fallback: String): String = formatMessage(fallback)

/** Reports a Nearby subtitle job's step and its share of the work (0 to 1). */
typealias NearbyProgressCallback = (String, Float) -> Unit

/** The audio prepared for a subtitle job (cloud or Nearby) and its clean-up. */
internal typealias PreparedCloudAudio = RayPreparedCloudAudio

package app.media2

import okhttp3.OkHttpClient

/** The client after a PC approved this device: every request carries the PC's token. */
typealias WorkerRequestSender = PeerClient

/**
 * Sends requests to one approved Ray PC over the pinned mutual-TLS client, with the token the PC
 * issued.
 */
class PeerClient(
    val nearby: NearbyClient,
    val worker: RayWorker,
    val token: String,
    val client: OkHttpClient,
) {
    fun request(
        method: String,
        path: String,
        body: ByteArray? = null,
        contentType: String? = "application/json",
        headers: Map<String, String> = emptyMap(),
    ): Reply = nearby.sendRequest(
        client,
        worker,
        method,
        path,
        token,
        // A POST without content (a job's cancel) still sends an empty body.
        body ?: if (method == "POST" || method == "PUT") ByteArray(0) else null,
        contentType,
        headers,
    )

    fun send(method: String, path: String, body: ByteArray? = null): Reply = request(method, path, body)
}

/** The Nearby protocol's rules for the ids a PC returns. */
object PeerProtocol {
    /** The same rule as NearbyClient.isValidId: 3 to 128 letters, digits, '_' or '-'. */
    fun validId(value: String) =
        value.length in 3..128 && value.all { it.isLetterOrDigit() || it == '_' || it == '-' }
}

/** Device ids take the form of the PCs' node ids. */
object NearbyIds {
    val idPattern get() = OfferParser.nodeIdPattern

    fun clientId(signingKey: ByteArray) = OfferParser.computeNodeId(signingKey)
}

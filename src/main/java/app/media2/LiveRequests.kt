package app.media2

import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.delay
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import org.json.JSONObject

/** The live subtitle service's endpoints, as requests and their errors name them. */
enum class Endpoint {
    Capabilities,
    Cues,
    End,
    /** Creating a live session (SessionCreateWorker kind 0). */
    Create,
    /** Uploading a chunk of the channel's audio (AudioUploadCoroutine). */
    Upload,
}

/** The endpoint of a cloud request, as AudioUploadCoroutine names it. */
typealias CloudRequestKind = Endpoint

/** The endpoint a live request goes to. */
typealias LiveRequestTarget = Endpoint

/** The playback snapshot reported to a live session. */
typealias LivePlaybackState = RayLivePlaybackState

/** A live subtitle session as the client talks to it. */
typealias LiveSession = LiveCloudSession

/** What the capabilities request answers. */
typealias RouteAvailability = LiveCapabilities

/** Which endpoint a live request went to and the id the client gave it. */
data class LiveRequestInfo(val endpoint: Endpoint, val requestId: String)

/** Tags a live request; the network interceptor keeps the service's request id in it. */
class LiveRequestTag {
    @Volatile var upstreamRequestId: String? = null
}

/** A live request's body, sent once: the client never retries a request with its body. */
class LiveRequestBody(private val body: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
}

/** Records the service's X-Request-Id answer header in the request's [LiveRequestTag]. */
class RequestIdInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        chain.request().tag(LiveRequestTag::class.java)?.upstreamRequestId = response.header("X-Request-Id")
        return response
    }
}

/** A live request's answer body. */
class LiveResponse(val body: String)

/** The connection dropped twice while a live request was waiting. */
class ConnectionLostException(message: String, cause: Throwable?) : IOException(message, cause)

/** Waits between live request attempts. */
object Sleeper {
    suspend fun sleep(ms: Long) = delay(ms)
}

/** Sends one request to an endpoint of the live service and returns its JSON answer as text. */
suspend fun LiveSubtitleClient.executeRequest(
    endpoint: Endpoint,
    method: String,
    url: String,
    headers: Map<String, String>,
    body: ByteArray?,
    timeoutMs: Int,
): LiveResponse = LiveResponse(
    request(LiveRequestInfo(endpoint, UUID.randomUUID().toString()), method, url, headers, body, timeoutMs).toString(),
)

/** Reads the capabilities answer; see [LiveSubtitleClient.Companion.parseRouteAvailability]. */
fun LiveSubtitleClient.parseRouteAvailability(payload: JSONObject): RouteAvailability =
    LiveSubtitleClient.parseRouteAvailability(payload)

/**
 * Sends a request with the session's bearer token to this endpoint; a retried request is sent a
 * second time when the connection fails before an answer.
 */
suspend fun Endpoint.send(
    client: LiveSubtitleClient,
    method: String,
    url: String,
    token: String,
    body: String?,
    requestId: String,
    retryOnFailure: Boolean,
): JSONObject {
    val headers = mapOf("Authorization" to "Bearer $token", "Content-Type" to "application/json")
    val info = LiveRequestInfo(this, requestId)
    return try {
        client.request(info, method, url, headers, body?.toByteArray(Charsets.UTF_8), 30_000)
    } catch (error: ProviderException) {
        throw error
    } catch (error: IOException) {
        if (!retryOnFailure) throw error
        client.request(info, method, url, headers, body?.toByteArray(Charsets.UTF_8), 30_000)
    }
}

/** Reports the player's state to the session's status address. */
suspend fun LiveCloudSession.sendPlaybackState(client: LiveSubtitleClient, headers: Map<String, String>): JSONObject {
    client.checkTrustedUrl(statusUrl)
    return client.request(LiveRequestInfo(Endpoint.Cues, UUID.randomUUID().toString()), "POST", statusUrl, headers, ByteArray(0), 15_000)
}

/** Builds [LiveLimits] from named values, in the order of its constructor. */
fun liveLimits(
    maxChunkMs: Int,
    maxChunkBytes: Int,
    maxChunksPerRequest: Int,
    maxRequestBytes: Int,
    maxInFlight: Int,
    longPollMaxSeconds: Int,
    heartbeatSeconds: Int,
    lookaheadMs: Long,
    maxAudioLeadMs: Long,
    minSpeechMs: Int,
    cutPauseMs: Int,
    lateCutAfterMs: Int,
    lateCutPauseMs: Int,
    hardCapMs: Int,
): LiveLimits = LiveLimits(
    maxChunkMs, maxChunkBytes, maxChunksPerRequest, maxRequestBytes, maxInFlight, longPollMaxSeconds,
    heartbeatSeconds, lookaheadMs, maxAudioLeadMs, minSpeechMs, cutPauseMs, lateCutAfterMs, lateCutPauseMs, hardCapMs,
)

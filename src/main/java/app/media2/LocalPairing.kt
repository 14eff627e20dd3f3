package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import org.json.JSONObject

// The pieces of the local pairing server (PairingServer): the one HTTP request it reads from each
// connection (its pair requests are RequestState).

/** The request line and the body of one HTTP request. */
class LocalHttpRequest(val firstLine: String, val body: String)

class InvalidRequestException(message: String) : IOException(message)

/**
 * Reads one HTTP/1.1 request: the request line, the headers (at most 16 KiB) and a body of
 * Content-Length bytes (at most 64 KiB). Null when the peer closes before sending anything.
 */
fun InputStream.readHttpRequest(): LocalHttpRequest? {
    val head = ByteArrayOutputStream()
    var matched = 0
    while (matched < 4) {
        val next = read()
        if (next < 0) {
            if (head.size() == 0) return null
            throw InvalidRequestException("The request ended early")
        }
        head.write(next)
        if (head.size() > 16 * 1024) throw InvalidRequestException("The request headers are too large")
        matched = when {
            next == '\r'.code && (matched == 0 || matched == 2) -> matched + 1
            next == '\n'.code && (matched == 1 || matched == 3) -> matched + 1
            next == '\r'.code -> 1
            else -> 0
        }
    }
    val lines = head.toString(StandardCharsets.UTF_8.name()).split("\r\n")
    val firstLine = lines.first().trim()
    if (firstLine.isEmpty()) throw InvalidRequestException("The request line is empty")
    val length = lines.drop(1).firstOrNull { it.substringBefore(':').trim().equals("Content-Length", ignoreCase = true) }
        ?.substringAfter(':')?.trim()?.let { it.toIntOrNull() ?: throw InvalidRequestException("Bad Content-Length") } ?: 0
    if (length < 0 || length > 64 * 1024) throw InvalidRequestException("The request body is too large")
    val body = ByteArray(length)
    var read = 0
    while (read < length) {
        val count = read(body, read, length - read)
        if (count < 0) throw InvalidRequestException("The request body ended early")
        read += count
    }
    return LocalHttpRequest(firstLine, String(body, StandardCharsets.UTF_8))
}

/** The session token of the signed-in account, which a device needs to approve another; null when signed out. */
fun RayStore.token(): String? = accessToken()

/** A device NSD found stays until NSD reports it lost. */
val RayNearbySignInDevice.expiresAtMillis: Long get() = Long.MAX_VALUE

/** The plain HTTP calls a TV makes to a nearby device's pairing server (moved out of AppUtils.kt). */
object LocalPairingHttp {
    /**
     * A null body sends a plain GET, and any failure gives null, including a connect or read
     * longer than 8 s, an HTTP error status or a reply that is not a JSON object.
     */
    fun postJson(url: String, body: JSONObject?): JSONObject? =
        runCatching {
            val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            try {
                connection.connectTimeout = 8_000
                connection.readTimeout = 8_000
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                JSONObject(response)
            } finally {
                connection.disconnect()
            }
        }.getOrNull()
}

/** The body of a TV's pair request to a nearby device: the TV's pairing code, its platform and its name. */
fun SyncUtils.buildPairingRequest(code: String, platform: String, deviceName: String): JSONObject =
    JSONObject().put("code", code).put("platform", platform).put("name", deviceName)

/*
 * Acts as a suspend function over an HttpURLConnection. It configures the connection, optionally
 * streams a request body, and wraps the reply into an HttpResponse2 tagged as UploadAudio. invoke
 * forwards the constructor values to send. A non-null file slice takes precedence and is sent as
 * octet-stream. Otherwise, non-null bytes are sent as JSON. With neither, no body is written.
 */
package app.media2

import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext

/**
 * fetchAudio's request body (FetchAudio.kt): the compiled block that sends [method] with
 * [headers] and [bytes], or [length] bytes of [input] from [offset], over the connection
 * ConnectionRequestJob hands it. R8 merged foundation's fling block into this class as a second
 * kind; that piece is in NetworkRequest2Fling.kt.
 */
public class NetworkRequest2(
    private val method: String,
    private val timeout: Int,
    private val headers: Map<String, String>,
    private val bytes: ByteArray?,
    private val input: File?,
    private val offset: Long,
    private val length: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (HttpURLConnection) -> HttpResponse2 {
    override suspend fun invoke(conn: HttpURLConnection): HttpResponse2 =
        send(conn, method, timeout, headers, bytes, input, offset, length)

    public suspend fun send(
        conn: HttpURLConnection,
        method: String,
        timeout: Int,
        headers: Map<String, String>,
        bytes: ByteArray?,
        input: File?,
        offset: Long,
        length: Long,
    ): HttpResponse2 {
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the caller
        // in milliseconds; redirects are not followed, so a 3xx status is returned as the
        // response.
        conn.requestMethod = method
        conn.connectTimeout = 30000
        conn.readTimeout = timeout
        conn.instanceFollowRedirects = false
        // Set before the caller's headers, so a caller-supplied Accept replaces it.
        conn.setRequestProperty("Accept", "application/json")
        headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
        if (bytes == null && input == null) Unit else {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", if (input == null) "application/json" else "application/octet-stream")
            // Fixed-length mode declares the byte count up front, so the number of bytes written
            // must equal the bytes array size, or length for a file.
            conn.setFixedLengthStreamingMode(if (input == null) bytes!!.size.toLong() else length)
            conn.outputStream.use { output ->
                if (input == null) output.write(bytes!!) else RandomAccessFile(input, "r").use { raf ->
                    raf.seek(offset)
                    // Copies in 64 KiB chunks; for length 150000 the reads ask for 65536, 65536
                    // and then 18928 bytes.
                    val buffer = ByteArray(65536)
                    var remaining = length
                    while (remaining > 0) {
                        // Lets cancellation stop the upload between chunks by throwing
                        // CancellationException.
                        coroutineContext.ensureActive()
                        val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                        // If the file ends before offset plus length, the read returns -1 and the
                        // upload fails as "source_changed".
                        if (read <= 0) throw UploadIncompleteException(null, "source_changed", null)
                        output.write(buffer, 0, read)
                        remaining -= read
                    }
                }
            }
        }
        // Blocks until the response headers arrive; any body has already been fully written at
        // this point.
        val statusCode = conn.responseCode
        // Statuses 200 to 399 read the input stream, and the rest read the error stream; a null
        // error stream gives an empty body.
        val body = (if (statusCode in 200..399) conn.inputStream else conn.errorStream)?.use {
            MediaUtils.readLimitedText(it, 1_048_576, RequestType.UploadAudio)
        }.orEmpty()
        // Retry-After is kept only when it is a non-negative whole number of seconds, and the
        // request id is taken from the first of the three headers present.
        return HttpResponse2(
            status = statusCode,
            etag = null,
            operation = RequestType.UploadAudio,
            retryAfterSeconds = conn.getHeaderField("Retry-After")?.toLongOrNull()?.takeIf { it >= 0L },
            body = body,
            requestId = listOf("X-Request-ID", "X-Correlation-ID", "Request-ID").firstNotNullOfOrNull { conn.getHeaderField(it) },
        )
    }
}

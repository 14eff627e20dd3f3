package app.media2

import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

public class NetworkRequest2 {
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
        conn.requestMethod = method
        conn.connectTimeout = 30000
        conn.readTimeout = timeout
        // Redirects come back to the caller as responses, and their body is read from the input
        // stream.
        conn.instanceFollowRedirects = false
        conn.setRequestProperty("Accept", "application/json")
        headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
        if (bytes == null && input == null) Unit else {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", if (input == null) "application/json" else "application/octet-stream")
            // Fixed-length mode needs exactly this many bytes written. For a file, that is
            // `length` bytes starting at `offset`.
            conn.setFixedLengthStreamingMode(if (input == null) bytes!!.size.toLong() else length)
            conn.outputStream.use { output ->
                if (input == null) output.write(bytes!!) else RandomAccessFile(input, "r").use { raf ->
                    raf.seek(offset)
                    val buffer = ByteArray(65536)
                    var remaining = length
                    while (remaining > 0) {
                        // Cancellation is checked before each chunk of at most 64 KiB.
                        coroutineContext.ensureActive()
                        val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                        // The file ended before `length` bytes were sent, so the upload stops
                        // rather than sending a short body.
                        if (read <= 0) throw UploadIncompleteException(null, "source_changed", null)
                        output.write(buffer, 0, read)
                        remaining -= read
                    }
                }
            }
        }
        val statusCode = conn.responseCode
        // When the error stream is null, the body is empty. Bodies are capped at 1 MiB.
        val body = (if (statusCode in 200..399) conn.inputStream else conn.errorStream)?.use {
            MediaUtils.readLimitedText(it, 1_048_576, RequestType.UploadAudio)
        }.orEmpty()
        return HttpResponse2(
            statusCode = statusCode,
            retryAfterSeconds = conn.getHeaderField("Retry-After")?.toLongOrNull()?.takeIf { it >= 0L },
            body = body,
            requestId = listOf("X-Request-ID", "X-Correlation-ID", "Request-ID").firstNotNullOfOrNull { conn.getHeaderField(it) },
        )
    }
    public suspend fun fling(
        decay: k1.z1_2,
        scroller: k1.x1_2,
        last: Ref.LongRef,
        velocityPx: Long,
    ) {
        val scrollBy = k1.w1_2(decay, scroller)
        val seed = last.element
        val velocity = decay.d(if (decay.d == k1.a1_2.Horizontal) z4.q_2.b(velocityPx) else z4.q_2.c(velocityPx))
        val remaining = decay.d(decay.c.a(scrollBy, velocity))
        last.element = if (decay.d == k1.a1_2.Horizontal) z4.q_2.a(seed, remaining, 0.0f, 2) else z4.q_2.a(seed, 0.0f, remaining, 1)
    }
}

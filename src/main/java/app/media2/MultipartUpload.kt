package app.media2

import java.io.FileInputStream
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

// The multipart upload of a cloud job's prepared audio (uploadAudio's body, BillingCoroutine.kt),
// moved unchanged out of PreviewLoader.kt (whose other functions belong to the channel preview).

internal suspend fun writeMultipartUpload(
    conn: HttpURLConnection,
    boundary: String,
    credentials: SessionCredentials?,
    onProgress: suspend (UploadProgress) -> Unit,
    uploadStarted: Ref.BooleanRef,
    params: LinkedHashMap<String, String?>,
    file: UploadFile,
): HttpResponse {

    conn.run {
        requestMethod = "POST"
        connectTimeout = 30000
        readTimeout = 180000
        doOutput = true
        // A redirect is returned as a response instead of being followed.
        instanceFollowRedirects = false
        // Chunked mode streams the body in 131072-byte (128 KiB) chunks instead of buffering
        // the whole file to compute a length.
        setChunkedStreamingMode(131072)
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Content-Type", "multipart/form-data; boundary=${boundary}")
    }
    if (credentials != null) {
        credentials.authHeaders(emptyMap()).forEach(conn::setRequestProperty)
    }

    conn.outputStream.use { client ->
        onProgress(UploadProgress(UploadPhase.Uploading, 0.03f))
        // Set once the output stream is open, before any body bytes are written.
        uploadStarted.element = true

        // Fields are written sorted by key, so the field order is the same for every request.
        for ((key, value) in params.toSortedMap()) {
            client.write("--${boundary}\r\n".toByteArray())
            client.write("Content-Disposition: form-data; name=\"${key}\"\r\n\r\n".toByteArray())
            // A null parameter value throws a NullPointerException here, after the body has
            // already begun.
            client.write(value!!.toByteArray(StandardCharsets.UTF_8))
            client.write("\r\n".toByteArray())
        }

        // Quotes and CR/LF are removed so the file name cannot close the quoted value or start
        // a new header line.
        val safeFileName = file.fileName
            .replace("\"", "")
            .replace("\r", "")
            .replace("\n", "")

        client.write("--${boundary}\r\n".toByteArray())
        client.write("Content-Disposition: form-data; name=\"file\"; filename=\"$safeFileName\"\r\n".toByteArray())
        client.write("Content-Type: ${file.mimeType}\r\n\r\n".toByteArray())

        FileInputStream(file.file).use { input ->
            val buffer = ByteArray(131072)
            while (true) {
                // Checked before every chunk, so cancellation stops a large upload between
                // reads.
                coroutineContext.ensureActive()
                val n = input.read(buffer)
                if (n < 0) break
                client.write(buffer, 0, n)
            }
        }

        // The leading CRLF ends the file part; the trailing "--" marks the last boundary.
        client.write("\r\n--${boundary}--\r\n".toByteArray())
    }

    // The response is read only after the body stream is closed.
    val status = conn.responseCode
    val requestType = RequestType.UploadAudio
    return HttpResponse(
        status,
        readResponseBody(conn, requestType),
        conn.getHeaderField("ETag"),
        parseRetryAfter(conn.getHeaderField("Retry-After")),
        requestType,
        readRequestId(conn),
    )
}

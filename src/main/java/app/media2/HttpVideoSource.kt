/*
 * Opens a byte range of a remote media resource with GET or HEAD and then serves it through a
 * length-bounded read. open arms a 30-second watchdog on the shared single-thread executor and
 * then calls fetch, which follows redirects itself. fetch rebuilds the forwarded headers whenever
 * a redirect crosses origins, and it checks 206, 416 and 200 answers against the requested range.
 * The flag, the in-flight call, the response and the stream are shared with close, which may run
 * on the watchdog thread. open must succeed before read is called; once closed, an instance stays
 * closed.
 */
package app.media2

import okhttp3.Call
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream

class HttpVideoSource(
    val requestContext: VideoSourceRequest,
    val url: String,
    val rangeStart: Long,
    val rangeLength: Long,
    val method: String
) : Closeable {
    /**
     * Only close sets this, and nothing clears it, so every later checkActive, open or read fails.
     */
    val closed = AtomicBoolean()
    /**
     * Held so that close, from any thread, can cancel the request in flight; getAndSet(null) makes
     * one closer take it when two race.
     */
    val pendingCall = AtomicReference<Call>()
    val pendingResponse = AtomicReference<Response>()

    @Volatile
    var stream: InputStream? = null
    /**
     * -1 means the length is unknown and reading runs to end of stream, 0 means finished, and any
     * other value is the number of bytes still owed.
     */
    var bytesRemaining: Long = -1

    override fun close() {
        // The flag is set first so that a failure caused by the cancel below is already seen as a
        // cancellation.
        closed.set(true)
        pendingCall.getAndSet(null)?.cancel()
        runCatching { pendingResponse.getAndSet(null)?.close() }
        stream = null
    }

    fun checkActive() {
        if (closed.get() || Thread.currentThread().isInterrupted) {
            throw IOException("Video source request cancelled.")
        }
    }

    @Throws(IOException::class)
    fun open(): ResponseMetadata {
        // Open-ended requests use rangeLength -1. The last clause rejects overflow: rangeStart
        // Long.MAX_VALUE-10 with rangeLength 20 fails. This check sits outside the try, so its
        // IllegalArgumentException propagates unchanged.
        require(rangeStart >= 0 && (rangeLength == -1L || rangeLength > 0) && (rangeLength < 0 || rangeStart <= Long.MAX_VALUE - rangeLength))
        if (method !in setOf("GET", "HEAD")) {
            throw IOException("This video source requires an unsupported request method.")
        }
        val startedAt = System.nanoTime()
        val timedOut = AtomicBoolean()
        // The watchdog closes the source after 30 s. That cancels the pending call, so fetch fails
        // and the catch reports a timeout.
        val timeout = executor.schedule(Runnable {
            timedOut.set(true)
            close()
        }, 30_000, TimeUnit.MILLISECONDS)
        try {
            return fetch(startedAt)
        } catch (error: Throwable) {
            // Read before close(), which sets the flag; otherwise every error would look like a
            // cancellation.
            val cancelled = closed.get() || Thread.currentThread().isInterrupted
            close()
            // HTTP status errors keep their code and headers. Any other error is swapped for a
            // fixed message, and the cause is not attached.
            if (error is VideoSourceHttpException) {
                throw error
            }
            throw IOException(when {
                timedOut.get() -> "The video source took too long to respond. Reopen it and try again."
                cancelled -> "Video source request cancelled."
                else -> "The video source could not be opened securely."
            })
        } finally {
            // This stops a watchdog that has not fired yet; removeOnCancelPolicy then drops it
            // from the executor queue.
            timeout.cancel(false)
        }
    }

    @Throws(IOException::class)
    private fun fetch(startedAt: Long): ResponseMetadata {
        var currentUrl = SourceRequests.parseSourceUri(url)
        var headers = SourceRequests.buildForwardHeaders(requestContext, currentUrl.toString())
        var attempt = 0
        while (attempt < 6) {
            checkActive()
            // There is one 30 s budget for all attempts, and each connect gets at most 15 s of it.
            // With 22 s elapsed, the connect timeout is 8 000 ms.
            val currentOperationTimeout = 30_000L - (System.nanoTime() - startedAt) / 1_000_000
            val operationTimeout = minOf(currentOperationTimeout, 15_000L).toInt()
            if (operationTimeout <= 0) {
                throw IOException("The video source took too long to respond.")
            }
            val requestBuilder = Request.Builder()
            requestBuilder.url(currentUrl.toString())
            requestBuilder.method(method, null)
            for ((name, value) in headers) {
                requestBuilder.header(name, value)
            }
            requestBuilder.header("Accept-Encoding", "identity")
            // For rangeStart 100 and rangeLength 50, the header is bytes=100-149. For rangeLength
            // -1 it is bytes=100-. When rangeStart is 0 and the range is open-ended, no header is
            // sent.
            if (rangeStart != 0L || rangeLength >= 0) {
                val rangeEnd = if (rangeLength >= 0) (rangeLength + rangeStart - 1).toString() else ""
                requestBuilder.header("Range", "bytes=$rangeStart-$rangeEnd")
            }
            // Each attempt derives a client from the shared one, keeping its settings but using
            // its own connect timeout.
            val clientBuilder = client.newBuilder()
            clientBuilder.connectTimeout(operationTimeout.toLong(), TimeUnit.MILLISECONDS)
            clientBuilder.readTimeout(15_000L, TimeUnit.MILLISECONDS)
            val requestClient = clientBuilder.build()
            val request = requestBuilder.build()
            val response = executeCall(requestClient, request, pendingCall::set, ::checkActive) { }
            pendingResponse.set(response)
            checkActive()
            // Attempt 5 is the sixth request, so at most five redirects are followed. Location is
            // resolved against the current URL.
            if (response.code in arrayOf(301, 302, 303, 307, 308)) {
                if (attempt == 5) {
                    throw IOException("The video source redirected too many times.")
                }
                val location = response.header("Location")
                    ?: throw IOException("The video source returned an invalid redirect.")
                val redirectedUrl = SourceRequests.parseSourceUri(currentUrl.resolve(location).toString())
                if (!SourceRequests.isSameOrigin(currentUrl, redirectedUrl)) {
                    // On a cross-origin hop, headers are rebuilt from a copy of the context
                    // carrying the previous URL and headers; same-origin hops keep them.
                    headers = SourceRequests.buildForwardHeaders(
                        requestContext.copy(currentUrl.toString(), headers),
                        redirectedUrl.toString()
                    )
                }
                currentUrl = redirectedUrl
                // The redirect response is closed before the next request, so only one response is
                // ever held.
                pendingResponse.getAndSet(null)?.close()
                pendingCall.set(null)
                attempt++
                continue
            }
            // The map is case-insensitive, so lookups on the returned headers ignore header case.
            val responseHeaders = java.util.TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER).apply { putAll(response.headers.toMultimap()) }
            if (response.code == 416) {
                val total = Regex("bytes \\*/(\\d+)").matchEntire(response.header("Content-Range") ?: "")
                    ?.groupValues?.get(1)?.toLongOrNull()
                if (total == null || rangeStart != total || rangeLength >= 0) {
                    throw VideoSourceHttpException(response.code, responseHeaders, true)
                }
                bytesRemaining = 0
                return ResponseMetadata(currentUrl.toString(), response.code, responseHeaders, 0L)
            }
            if (response.code !in 200..299) {
                throw VideoSourceHttpException(response.code, responseHeaders, false)
            }
            val contentLength = response.header("Content-Length")?.toLongOrNull() ?: -1L
            val servedLength = if (response.code == 206) {
                val contentRange = Regex("bytes (\\d+)-(\\d+)/(?:\\d+|\\*)").matchEntire(response.header("Content-Range") ?: "")
                    ?: throw IOException("The video source returned an invalid byte range.")
                val start = contentRange.groupValues[1].toLongOrNull()
                val end = contentRange.groupValues[2].toLongOrNull()
                // Rejecting Long.MAX_VALUE keeps end - rangeStart + 1 from overflowing. For bytes
                // 100-149/1000 with rangeStart 100, the served length is 50.
                if (start == null || start != rangeStart || end == null || end < rangeStart || end == Long.MAX_VALUE) {
                    throw IOException("The video source returned the wrong byte range.")
                }
                val requestedLength = end - rangeStart + 1
                if (contentLength >= 0 && contentLength != requestedLength) {
                    throw IOException("The video source returned an incomplete byte range.")
                }
                requestedLength
            } else {
                -1L
            }
            val gzip = response.header("Content-Encoding").equals("gzip", true)
            // Compressed offsets do not match the stored bytes, so gzip is allowed only for a
            // whole-resource read.
            if (gzip && (rangeStart != 0L || rangeLength >= 0)) {
                throw IOException("The video source compressed a requested byte range.")
            }
            // HEAD has no body. An explicit length is trusted, and read throws EOF if the body
            // runs short. For a 200 with Content-Length 1000 and rangeStart 300, 700 bytes remain
            // after the skip below.
            bytesRemaining = if (method == "HEAD") {
                0
            } else if (rangeLength >= 0) {
                rangeLength
            } else if (gzip) {
                -1
            } else when {
                response.code == 206 -> servedLength
                contentLength >= 0 -> contentLength - rangeStart
                else -> -1
            }
            // A 200 whose body is shorter than rangeStart is reported as 416, just as a server
            // honouring Range would have done.
            if (bytesRemaining < -1 || contentLength >= 0 && response.code == 200 && rangeStart > contentLength) {
                throw VideoSourceHttpException(416, responseHeaders, true)
            }
            if (method != "HEAD") {
                val body = response.body ?: throw IOException("The video source returned no media.")
                stream = body.byteStream().let { source -> if (gzip) GZIPInputStream(source) else source }
                checkActive()
                // The server ignored Range, so the leading bytes are discarded; the watchdog is
                // still armed during this.
                if (response.code == 200 && rangeStart > 0) {
                    skipBytes(rangeStart, startedAt)
                }
            }
            return ResponseMetadata(currentUrl.toString(), response.code, responseHeaders, bytesRemaining)
        }
        throw IOException("The video source redirected too many times.")
    }

    @Throws(IOException::class)
    fun skipBytes(count: Long, startedAt: Long) {
        var remaining = count
        val scratch = ByteArray(4096)
        while (remaining > 0) {
            checkActive()
            if ((System.nanoTime() - startedAt) / 1_000_000 >= 30_000L) {
                throw IOException("The video source took too long to seek. Try another source.")
            }
            val chunk = stream?.read(scratch, 0, minOf(remaining, scratch.size.toLong()).toInt())
                ?: throw IOException("Video source request cancelled.")
            if (chunk < 0) {
                throw EOFException("The requested video position is unavailable.")
            }
            remaining -= chunk
        }
    }

    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        checkActive()
        if (length == 0) {
            return 0
        }
        if (bytesRemaining == 0L) {
            return -1
        }
        val requested = if (bytesRemaining >= 0) minOf(length.toLong(), bytesRemaining).toInt() else length
        val read = try {
            stream?.read(buffer, offset, requested)
                ?: throw IOException("Video source request cancelled.")
        } catch (_: IOException) {
            checkActive()
            throw IOException("The video source stopped sending media.")
        }
        checkActive()
        if (read < 0) {
            // Ending early is an error only while a known count is still owed. With unknown
            // length, -1 is passed through.
            return if (bytesRemaining > 0) {
                throw EOFException("The video source ended before the requested media was complete.")
            } else {
                -1
            }
        }
        if (bytesRemaining >= 0) {
            bytesRemaining -= read
        }
        return read
    }

    companion object {
        /**
         * One thread runs the watchdogs of all instances.
         */
        @JvmField
        val executor = ScheduledThreadPoolExecutor(
            1,
            RayThreadFactory(3)
        ).apply { removeOnCancelPolicy = true }

        /**
         * Redirects are off because fetch follows them itself so it can rebuild headers. Retries
         * and cookies are also off.
         */
        @JvmField
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(false)
            .cookieJar(CookieJar.NO_COOKIES)
            .build()
    }
}

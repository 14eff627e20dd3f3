/*
 * Fetches a video source over HTTP, following redirects and retrying rate-limited replies, then
 * passes the response body and its metadata to a caller-supplied consumer and returns that
 * consumer's result. One loop builds each request from the current URL and forwarded headers, runs
 * it, and then does one of four things: moves to the redirect target, waits and retries after a
 * 429, throws, or streams the body. A child job cancels the in-flight call when the coroutine is
 * cancelled. The shared stage variable records whether a failure came before or inside the
 * consumer, so unexpected IOExceptions are wrapped with it.
 */
package app.media2

import app.media2.SourceRequests.buildForwardHeaders
import app.media2.SourceRequests.client
import app.media2.SourceRequests.filterSafeHeaders
import app.media2.SourceRequests.parseSourceUri
import app.media2.VideoSourceRequest as AudioExtractor
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request

internal suspend fun <T> CoroutineScope.loadVideoSource(
    sourceUrl: String,
    params: AudioExtractor,
    clock: () -> Long,
    byteRange: ByteRange?,
    onResource: suspend (BodyInputStream, ResourceMetadata) -> T,
    retryDelay: DelayContinuation,
): T {
    // Metrics come from the coroutine context and may be absent, in which case nothing is counted.
    val metrics = currentCoroutineContext()[PlaybackMetrics.KEY]
    // Holds the call now running so both the cancel job and the finally block can cancel it, and
    // getAndSet(null) makes only one of them do so.
    val call = AtomicReference<Call?>()
    var stage = MediaPhase.Headers
    // UNDISPATCHED makes the job reach awaitCancellation before the first request, so cancelling
    // the scope always cancels the running call.
    val cancelJob = launch(start = CoroutineStart.UNDISPATCHED) {
        try {
            awaitCancellation()
        } finally {
            call.getAndSet(null)?.cancel()
        }
    }

    try {
        var currentUrl = parseSourceUri(sourceUrl)
        // Headers are built once for the first URL and only ever reduced, on a cross-origin
        // redirect.
        var forwardHeaders = buildForwardHeaders(params, currentUrl.toString())
        var redirectCount = 0
        var rateLimitRetries = 0
        // One start time covers every attempt, including redirects, so the 30 second retry budget
        // is shared.
        val startedAt = clock()

        while (true) {
            currentCoroutineContext().ensureActive()
            val request = try {
                Request.Builder().url(currentUrl.toURL()).apply {
                    forwardHeaders.forEach { (name, value) -> addHeader(name, value) }
                    // Identity encoding keeps the body bytes the same as the raw resource bytes
                    // that the range and Content-Length describe.
                    addHeader("Accept-Encoding", "identity")
                    if (byteRange != null) {
                        // The range end is inclusive, so offset 100 and length 50 give
                        // bytes=100-149.
                        addHeader("Range", "bytes=${byteRange.offset}-${byteRange.offset + byteRange.length - 1}")
                    }
                }.build()
            } catch (_: IllegalArgumentException) {
                // OkHttp rejects malformed URLs and header names or values with
                // IllegalArgumentException.
                throw FetchException("The video source supplied invalid request headers. Reopen it in the original app.")
            }
            val context = currentCoroutineContext()
            // The callbacks register the call for cancellation, check cancellation with the
            // captured context, and count range requests.
            val response = executeCall(
                client,
                request,
                { call.set(it) },
                { context.ensureActive() },
                { if (byteRange != null) metrics?.rangeRequests?.incrementAndGet() },
            )

            // Delay before the next attempt, or null to follow a redirect right away.
            val waitMillis: Long? = response.use {
                val status = response.code
                if (metrics != null) {
                    metrics.lastStatus.set(status)
                    if (status == 429) metrics.tooManyRequestsResponses.incrementAndGet()
                }

                if (status == 429) {
                    val retryAfterSeconds = parseRetryAfter(response.header("Retry-After"))
                    // Post-increment gives the first 429 attempt 0 and the second attempt 1.
                    val attempt = rateLimitRetries++
                    val elapsedMillis = clock() - startedAt
                    // At most two retries, all within a 30 second budget.
                    val retryWaitMillis: Long? = if (attempt in 0 until 2) {
                        // Negative elapsed time from the clock is treated as zero.
                        val remainingWaitMillis = 30000L - maxOf(0L, elapsedMillis)
                        // Backoff is 2000 ms on attempt 0 and 4000 ms on attempt 1.
                        val backoffMillis = 2000L shl attempt
                        if (retryAfterSeconds == null || retryAfterSeconds <= 30L) {
                            // With Retry-After 10 the wait is max(2000, 10000) = 10000 ms, which
                            // is dropped if 25 s have already elapsed, since only 5000 ms would
                            // remain.
                            maxOf(backoffMillis, (retryAfterSeconds ?: 0L) * 1000L)
                                .takeIf { it < remainingWaitMillis }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    retryWaitMillis ?: throw VideoSourceException(status, retryAfterSeconds)
                } else if (status in listOf(301, 302, 303, 307, 308)) {
                    // The count rises before the check, so five redirects are followed and the
                    // sixth throws.
                    redirectCount++
                    if (redirectCount > 5) {
                        throw FetchException("The video source redirected too many times.")
                    }
                    val location = response.header("Location")
                        ?: throw FetchException("The video source returned an invalid redirect.")
                    val nextUrl = try {
                        // A relative Location is resolved against the current URL, and any failure
                        // becomes the same redirect error.
                        currentUrl.resolve(location).toString()
                    } catch (_: Throwable) {
                        throw FetchException("The video source returned an invalid redirect.")
                    }
                    val nextUri = parseSourceUri(nextUrl)
                    if (!SourceRequests.isSameOrigin(currentUrl, nextUri)) {
                        // Moving to another origin keeps only the headers that filterSafeHeaders
                        // returns.
                        forwardHeaders = filterSafeHeaders(forwardHeaders)
                    }
                    currentUrl = nextUri
                    // Null sends the loop straight to the next request with no delay.
                    null
                } else {
                    if (status !in 200 until 300) {
                        throw VideoSourceException(
                            status,
                            parseRetryAfter(response.header("Retry-After")),
                        )
                    }

                    val expectedContentRange = byteRange?.let {
                        "bytes ${it.offset}-${it.offset + it.length - 1}/"
                    }
                    val totalContentLength = if (byteRange != null) {
                        // A reply other than 206 means the server ignored the Range header.
                        if (status != 206) {
                            throw FetchException("The video server does not support seeking. Download this video before creating subtitles.")
                        }
                        val contentRange = response.header("Content-Range").orEmpty()
                        // The prefix must match exactly, for example "bytes 100-149/" for offset
                        // 100 and length 50.
                        if (!contentRange.startsWith(expectedContentRange.orEmpty())) {
                            throw FetchException("The video source did not honor the requested media byte range.")
                        }
                        // The total after the slash must cover the requested range, so "bytes
                        // 100-149/1000" gives 1000, which is at least 150.
                        contentRange.substringAfterLast('/', contentRange).toLongOrNull()?.takeIf {
                            it >= byteRange.offset + byteRange.length
                        } ?: throw FetchException("The video source returned an invalid media length.")
                    } else {
                        null
                    }
                    // A missing, unparseable or negative Content-Length becomes null.
                    val contentLength = response.header("Content-Length")
                        ?.toLongOrNull()
                        ?.takeIf { it >= 0L }
                    val metadata = ResourceMetadata(
                        finalUri = currentUrl.toString(),
                        contentType = response.header("Content-Type"),
                        contentLength = byteRange?.length ?: contentLength,
                        resourceLength = totalContentLength ?: contentLength,
                        etag = response.header("ETag"),
                        lastModified = response.header("Last-Modified"),
                    )
                    val responseBody = response.body
                        ?: throw FetchException("The video source returned incomplete media.")
                    val stream = responseBody.byteStream()
                    // The inline use blocks let this return leave the function while still closing
                    // the stream and then the response.
                    return stream.use {
                        // A ranged read is wrapped in LimitedInputStream with the requested
                        // length.
                        val input = if (byteRange != null) LimitedInputStream(stream, byteRange.length) else stream
                        // Set just before the consumer runs, so IOExceptions from onResource are
                        // tagged with the consumer stage.
                        stage = MediaPhase.Consumer
                        onResource(BodyInputStream(input), metadata)
                    }
                }
            }
            // Clears the finished call so neither cancel path touches it.
            call.set(null)
            if (waitMillis == null) {
                continue
            }
            // Suspends for the chosen backoff before the next attempt.
            retryDelay(waitMillis)
        }
    } catch (e: IOException) {
        // If the IOException came from cancellation, this throws CancellationException instead.
        currentCoroutineContext().ensureActive()
        // Known exception types pass through unchanged. Any other IOException is wrapped with the
        // stage reached. (A reading: five of the seven types are in no file under the names
        // written; they stand here as the built failures of a media read, temporary storage, a
        // DASH source, the connection and a failure with details.)
        if (e !is VideoSourceException &&
            e !is FetchException &&
            e !is MediaReadException &&
            e !is BufferStorageException &&
            e !is DashException &&
            e !is ConnectionInterruptedException &&
            e !is ErrorWithDetails
        ) {
            // Unknown IOExceptions are replaced by the value throwInvalidInput builds from the
            // stage reached.
            throw e.throwInvalidInput(stage)
        }
        throw e
    } finally {
        call.getAndSet(null)?.cancel()
        // Without this, the child job would wait forever and keep the enclosing scope from
        // completing.
        cancelJob.cancel()
    }
}

/*
 * Wraps an upstream media3 DataSource so that a DASH manifest request is fully buffered, checked
 * and replaced by bytes taken from the parsed manifest, while other requests pass through. open
 * reads up to 4096 bytes first and uses them, along with the URI, extension and Content-Type, to
 * decide whether the request is a manifest. It then sets cachedBytes, readPosition and
 * endOfStream, which read serves before falling back to upstream. checkActive enforces
 * cancellation and a deadline that applies only while open runs.
 */
package app.media2

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InterruptedIOException

class DashSubtitleDataSource(
    private val upstream: DataSource,
    private val sourceUri: String
) : DataSource {
    /**
     * Zero means no deadline. open sets it, and its finally block clears it, so reads after open
     * never time out.
     */
    private var deadlineNanos = 0L
    /**
     * Volatile so that a close on another thread is seen by checkActive.
     */
    @Volatile private var cancelled = false

    private var cachedBytes = ByteArray(0)
    /**
     * Index in cachedBytes of the next byte that read hands out.
     */
    private var readPosition = 0
    /**
     * Set once upstream returns a negative count. After that, read returns -1 as soon as
     * cachedBytes is drained, instead of reading upstream again.
     */
    private var endOfStream = false

    override fun open(dataSpec: DataSpec): Long {
        cancelled = false
        // Opening and buffering the manifest must finish within 20 seconds.
        deadlineNanos = System.nanoTime() + 20_000_000_000L
        cachedBytes = ByteArray(0)
        readPosition = 0
        endOfStream = false

        return try {
            val requestedSize = upstream.open(dataSpec)
            val firstBytes = ByteArray(4096)
            var firstBytesRead = 0
            // Fills the peek buffer until it is full or input ends. A zero-length read just loops
            // again, still bounded by checkActive's deadline.
            while (firstBytesRead < firstBytes.size) {
                checkActive()
                val read = upstream.read(
                    firstBytes,
                    firstBytesRead,
                    firstBytes.size - firstBytesRead
                )
                if (read < 0) {
                    endOfStream = true
                    break
                }
                if (read != 0) firstBytesRead += read
            }

            val contentType = upstream.responseHeaders.entries
                .firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }
                ?.value
                ?.firstOrNull()
                ?.substringBefore(';')
                ?.trim()
            // Drops a UTF-8 byte order mark and leading whitespace so the MPD regex can see the
            // root element.
            val headText = String(firstBytes.copyOf(firstBytesRead), Charsets.UTF_8)
                .removePrefix("\uFEFF")
                .trimStart()
            // Treat the request as a DASH manifest if it is the source itself, looks like one by
            // extension or content type, or its first bytes contain an MPD root element.
            val manifestRequest = dataSpec.uri.toString() == sourceUri ||
                dataSpec.uri.path.orEmpty().endsWith(".mpd", ignoreCase = true) ||
                contentType.equals("application/dash+xml", ignoreCase = true) ||
                Regex("<(?:[A-Za-z_][\\w.-]*:)?MPD(?:\\s|>)").containsMatchIn(headText)
            if (!manifestRequest) {
                // For a non-manifest request, read replays these peeked bytes first and then
                // continues from upstream where the peek stopped. The returned length is
                // upstream's own.
                cachedBytes = firstBytes.copyOf(firstBytesRead)
                return requestedSize
            }
            // Only a whole manifest can be parsed, so a nonzero dataSpec.position or a size over 1 MiB
            // (1,048,576 bytes) is rejected.
            if (dataSpec.position != 0L || requestedSize > 1_048_576L) {
                throw IOException("The DASH video manifest is invalid or too large to process safely.")
            }

            val andBuffer = ByteArrayOutputStream()
            andBuffer.write(firstBytes, 0, firstBytesRead)
            val scratch = ByteArray(4096)
            while (!endOfStream) {
                checkActive()
                val read = upstream.read(scratch, 0, scratch.size)
                if (read < 0) {
                    endOfStream = true
                    break
                }
                if (read == 0) continue
                // Example: with 1,046,000 bytes buffered, a 4096-byte read would reach 1,050,096,
                // so it is rejected.
                if (andBuffer.size() + read > 1_048_576) {
                    throw IOException("The DASH video manifest is invalid or too large to process safely.")
                }
                andBuffer.write(scratch, 0, read)
            }

            // Falls back to the requested URI when upstream reports none. Only its length reaches
            // the parser, together with checkActive so that parsing can be cancelled or time out.
            val manifestUriLength = (upstream.uri ?: dataSpec.uri).toString().length
            val manifest = DashManifestUtils.parseManifest(
                andBuffer.toByteArray(),
                ::checkActive,
                manifestUriLength
            )
            if (manifest.isLive) {
                throw IOException("Live DASH streams are not supported for subtitles. Choose a finished video.")
            }
            if (manifest.isEncrypted) {
                throw IOException("This protected DASH source cannot be used for subtitles. Choose a clear video.")
            }
            // endOfStream is already true here, so read serves these bytes and then reports end of
            // input.
            cachedBytes = manifest.keyExchangeBytes
            cachedBytes.size.toLong()
        } catch (error: Exception) {
            // Closing on any failure releases upstream and resets the buffered state before the
            // error propagates.
            close()
            throw error
        } finally {
            deadlineNanos = 0L
        }
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        checkActive()
        if (readLength == 0) return 0
        // Serves at most readLength bytes per call. For example, 4096 cached bytes with readLength
        // 3000 give 3000 and then 1096.
        if (readPosition < cachedBytes.size) {
            val copied = minOf(readLength, cachedBytes.size - readPosition)
            System.arraycopy(cachedBytes, readPosition, buffer, offset, copied)
            readPosition += copied
            return copied
        }
        if (endOfStream) return -1
        return upstream.read(buffer, offset, readLength)
    }

    override fun close() {
        // open clears this flag again.
        cancelled = true
        upstream.close()
        cachedBytes = ByteArray(0)
        readPosition = 0
        endOfStream = false
    }

    override fun getUri(): Uri? = upstream.uri

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

    private fun checkActive() {
        // Cancellation throws InterruptedIOException, which callers can tell apart from the
        // timeout's plain IOException.
        if (cancelled || Thread.currentThread().isInterrupted) {
            throw InterruptedIOException("Video source request cancelled.")
        }
        val deadline = deadlineNanos
        if (deadline != 0L && System.nanoTime() >= deadline) {
            throw IOException("The video source took too long to respond.")
        }
    }
}

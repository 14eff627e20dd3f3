/*
 * Wraps an input stream and limits how many bytes may pass through it, in one of two modes picked
 * by the constructor. Feed mode checks that its FeedRequest is still active before each read. It
 * also adds each read's byte count to a running total and fails once the total passes the length
 * given at construction. Playlist mode counts bytes against a fixed 1 GiB ceiling and keeps an
 * expected length. Skips in playlist mode are done by reading, so skipped bytes are counted too,
 * and mark and reset are disabled.
 */
package app.media2

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.min

@Suppress("DEPRECATION", "ExceptionSwallowed", "NestedBlockDepth", "PolymorphicJvmField")
class LimitedInputStream2 : FilterInputStream {
    /**
     * 1 for the playlist constructor, 0 for the feed constructor; every override branches on it.
     */
    private val mode: Int
    /**
     * Holds the FeedRequest in feed mode and the expected length, or -1 when none was given, in
     * playlist mode. Each branch casts it to the type its own mode stored.
     */
    private val guard: Any
    /**
     * The roles swap by mode. In feed mode this is the running total and bytesRead is the limit;
     * in playlist mode this is the ceiling and bytesRead is the count.
     */
    private var maxBytes: Long
    private var bytesRead: Long

    constructor(stream: InputStream, length: Long?) : super(stream) {
        mode = 1
        // 1024 × 1024 × 1024 = 1,073,741,824 bytes.
        maxBytes = 1024L * 1024L * 1024L
        bytesRead = 0L
        guard = length ?: -1L
        // Rejects a negative expected length with IllegalArgumentException.
        require(length == null || length >= 0L)
    }

    constructor(feed: FeedRequest, length: Long, stream: InputStream) : super(stream) {
        mode = 0
        guard = feed
        maxBytes = 0L
        bytesRead = length
    }

    /**
     * Only positive counts are added, so an end-of-stream -1 or a 0 changes nothing. addExact
     * throws ArithmeticException instead of wrapping on overflow. Example: limit 100, total 98,
     * count 3 gives 101 > 100, so error throws IllegalStateException.
     */
    fun countBytes(count: Int) {
        (guard as FeedRequest).checkActive()
        if (count > 0) {
            maxBytes = java.lang.Math.addExact(maxBytes, count.toLong())
            if (maxBytes > bytesRead) {
                error("The provider catalogue exceeds the download safety limit. Split the source into smaller playlists.")
            }
        }
    }

    override fun read(): Int {
        if (mode == 0) {
            (guard as FeedRequest).checkActive()
            val next = super.read()
            // End of stream counts as zero bytes.
            countBytes(if (next < 0) 0 else 1)
            return next
        } else {
            val next = super.read()
            if (next < 0) {
                val knownBytesRead = guard as Long?
                if (knownBytesRead != null && bytesRead < knownBytesRead) {
                    throw com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0(
                        "The playlist ended before the advertised length.",
                        0,
                    )
                }
            }
            if (next >= 0) {
                // The count is raised before the check, so the byte that would make it ceiling + 1
                // throws; at most the ceiling's worth of bytes is returned.
                bytesRead += 1L
                if (bytesRead > maxBytes) {
                    throw PlaylistLimitException()
                }
            }
            return next
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (mode == 0) {
            (guard as FeedRequest).checkActive()
            val result = super.read(buffer, offset, length)
            countBytes(result)
            return result
        } else {
            val result = `in`.read(buffer, offset, length)
            if (result < 0) {
                val knownBytesRead = guard as Long?
                if (knownBytesRead != null && bytesRead < knownBytesRead) {
                    throw com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0(
                        "The playlist ended before the advertised length.",
                        0,
                    )
                }
            }
            // Checks before adding, written as a subtraction so the sum is never formed. Example:
            // ceiling 1,073,741,824, count 1,073,741,820, result 8 gives 1,073,741,820 >
            // 1,073,741,816, so it throws. The count is left as it was, but the bytes are already
            // in the buffer.
            if (result > 0 && bytesRead > maxBytes - result) {
                throw PlaylistLimitException()
            }
            if (result > 0) {
                bytesRead += result.toLong()
            }
            return result
        }
    }

    override fun skip(n: Long): Long {
        if (mode != 1) return super.skip(n)
        // A negative request skips nothing and returns 0.
        var remaining = if (n < 0L) 0L else n
        val buffer = ByteArray(8192)
        var skipped = 0L
        while (remaining > 0L) {
            // Goes through this class's read so skipped bytes count toward the ceiling. Example:
            // skip(20000) reads 8192, 8192, then 3616.
            val read = read(buffer, 0, min(remaining, buffer.size.toLong()).toInt())
            // At end of stream, returns the partial count skipped so far.
            if (read < 0) return skipped
            remaining -= read.toLong()
            skipped += read.toLong()
        }
        return skipped
    }

    override fun mark(readlimit: Int) {
        // Ignored in playlist mode, matching markSupported returning false.
        if (mode != 1) {
            super.mark(readlimit)
        }
    }

    @Throws(IOException::class)
    override fun reset() {
        if (mode == 1) {
            throw IOException("A playlist stream cannot be reset.")
        }
        super.reset()
    }

    override fun markSupported(): Boolean =
        if (mode == 1) false else super.markSupported()
}

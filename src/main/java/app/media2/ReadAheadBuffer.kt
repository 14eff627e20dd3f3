/*
 * Serves random-access reads of a remote file through a single 524288-byte window cached in
 * buffer. readAt copies from the window and refills it starting at the requested position whenever
 * that position falls outside. The window is filled by a direct SMB read when reader.kind is 0 and
 * by an HTTP Range request otherwise. bufferOffset and validLength describe the window and persist
 * between calls.
 */
package app.media2

import com.hierynomus.smbj.share.File
import java.net.URI

internal class ReadAheadBuffer(val reader: ClosableResource) {
    val buffer: ByteArray = ByteArray(524288)
    /**
     * With validLength at 0, this empty window forces a fill on the first read.
     */
    var bufferOffset: Long = -1L
    var validLength: Int = 0

    fun readAt(position: Long, maxBytes: Int, target: ByteArray): Int {
        require(position >= 0 && maxBytes >= 0)
        if (position >= reader.size) {
            return 0
        }
        // The read is clamped to maxBytes, the target's size and the bytes left. Example: size
        // 1000, position 900, maxBytes 4096 and a target of 8192 give 100.
        val toRead = minOf(maxBytes.toLong(), minOf(target.size.toLong(), reader.size - position)).toInt()
        var copied = 0
        while (copied < toRead) {
            val pos = position + copied
            // The window covers the half-open range from bufferOffset to bufferOffset +
            // validLength. Any miss replaces the whole window, even if the two overlap.
            if (pos < bufferOffset || pos >= bufferOffset + validLength) {
                val length = buffer.size
                val bytesRead: Int = when (reader.kind) {
                    // SMB share file
                    0 -> {
                        require(pos >= 0 && length in 1..buffer.size)
                        if (pos < reader.length) {
                            val chunk = minOf(length.toLong(), minOf(reader.length - pos, 524288L)).toInt()
                            // A negative read count is stored as 0.
                            val count = (reader.backend as File).read(buffer, pos, 0, chunk)
                            if (count >= 0) count else 0
                        } else {
                            0
                        }
                    }
                    // HTTP range request
                    else -> {
                        if (pos >= reader.length) {
                            0
                        } else {
                            require(pos >= 0 && length in 1..buffer.size)
                            val chunk = minOf(length.toLong(), minOf(reader.length - pos, 524288L)).toInt()
                            val client = reader.backend as HttpFileClient
                            val request = client.buildRequest(reader.uri as URI)
                            // The Range end is inclusive, so pos 0 with a chunk of 524288 requests
                            // bytes=0-524287. The value returned by execute becomes bytesRead.
                            request.header("Range", "bytes=$pos-${chunk + pos - 1}")
                            client.execute(request, SeekableRangeReader(pos, reader.length, chunk, buffer))
                        }
                    }
                }
                validLength = bytesRead
                bufferOffset = pos
            }
            val offsetInBuffer = (pos - bufferOffset).toInt()
            // Zero here means a fresh fill produced no bytes at pos. Throwing stops the loop from
            // spinning forever on a short file.
            val count = minOf(toRead - copied, validLength - offsetInBuffer).coerceAtLeast(0)
            if (count == 0) {
                throw UserFacingException("The network file ended unexpectedly. Try opening it again.")
            }
            buffer.copyInto(target, copied, offsetInBuffer, offsetInBuffer + count)
            copied += count
        }
        return copied
    }
}

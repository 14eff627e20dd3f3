/*
 * Adapts an AssetMediaDataSource and a RayContentStream to Android's MediaDataSource. The size
 * comes from the stream. Reads are bounds-checked and clamped to the stream length before going to
 * the reader, and closing closes the reader.
 */
package app.media2

import android.media.MediaDataSource
import kotlinx.coroutines.ensureActive

class StreamMediaDataSource(
    val stream: AssetMediaDataSource,
    val reader: RayContentStream,
) : MediaDataSource() {
    override fun close() {
        reader.close()
    }

    override fun getSize(): Long {
        return stream.length
    }

    @Synchronized
    @Throws(ContentReadException::class)
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // Throws if the stream's coroutine scope is no longer active, so a cancelled load stops at
        // the next read.
        stream.scope.ensureActive()
        require(position >= 0L)
        require(offset >= 0)
        require(size >= 0)
        require(offset <= buffer.size - size)
        if (size == 0) {
            return 0
        }

        val length = stream.length
        if (position >= length) {
            // -1 tells the MediaDataSource caller that the end of the stream was reached.
            return -1
        }

        // Example: length 100, position 90 and size 32 give count 10.
        val count = minOf(size.toLong(), length - position).toInt()
        return reader.read(position, buffer, offset, count, PipeOpener(stream, 1))
    }
}

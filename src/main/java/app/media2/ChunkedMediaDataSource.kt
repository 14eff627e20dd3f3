/*
 * Serves MediaDataSource reads from a MediaSourceAdapter in fixed 256 KiB chunks, fetching missing
 * chunks by blocking on the source scope and keeping at most 16 in a least-recently-used cache.
 * Reads and cache clearing share the object's monitor.
 */
package app.media2

import android.media.MediaDataSource
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import java.io.IOException

internal class ChunkedMediaDataSource(
    private val source: MediaSourceAdapter,
) : MediaDataSource() {
    private val maxCachedChunks = 16
    private val chunkSizeBytes = 256L * 1024L
    /**
     * With access order set to true, iteration starts at the least recently used chunk, so
     * removing the first key evicts that chunk.
     */
    private val chunkCache = LinkedHashMap<Long, ByteArray>(16, 0.75f, true)
    @Volatile
    private var closed: Boolean = false

    override fun getSize(): Long = source.size

    @Synchronized
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int = run {
        source.scope.ensureActive()
        if (closed) throw IOException("Video audio preparation was cancelled.")
        if (position < 0L || offset < 0 || size < 0 || offset > buffer.size - size) throw IllegalArgumentException(
            "Failed requirement.",
        )
        if (size == 0) return 0
        if (position >= source.size) return -1
        // For position 300000, chunkStart is 262144 and chunkOffset is 37856. bytesToCopy stops at
        // the chunk's end, so a read never spans two chunks.
        val chunkStart = (position / chunkSizeBytes) * chunkSizeBytes
        val chunk = chunkCache[chunkStart] ?: runBlocking(source.scope) {
            source.readChunk(chunkStart, chunkSizeBytes.toInt())
        }.also { loadedChunk ->
            if (chunkCache.size >= maxCachedChunks) chunkCache.remove(chunkCache.keys.first())
            chunkCache[chunkStart] = loadedChunk
        }
        val chunkOffset = (position - chunkStart).toInt()
        val bytesToCopy = minOf(size, chunk.size - chunkOffset)
        chunk.copyInto(buffer, offset, chunkOffset, chunkOffset + bytesToCopy)
        bytesToCopy
    }
    override fun close() {
        closed = true
        synchronized(this) {
            chunkCache.clear()
        }
    }
}

/*
 * Adapts a MediaDataSource to the media3 DataReader interface. Reads start at a position held in a
 * shared Ref.LongRef, and that position advances by each successful read, so the caller can see
 * progress.
 */
package app.media2

import android.media.MediaDataSource
import kotlin.jvm.internal.Ref
import androidx.media3.common.DataReader

class MediaDataSourceReader(
    private val source: MediaDataSource,
    private val position: Ref.LongRef,
    private val mode: Int
) : DataReader {
    /**
     * Uses mode 1, which limits reads to the first 8 MiB of the source.
     */
    constructor(position: Ref.LongRef, source: MediaDataSource) : this(source, position, 1)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (mode == 1) {
            // Only the first 8 MiB of the source can be read; past that the end of input is reported.
            val requested = minOf(length.toLong(), 8388608L - position.element).toInt()
            if (requested <= 0) return -1
            val read = source.readAt(position.element, buffer, offset, requested)
            if (read > 0) position.element += read
            return read
        }
        // A zero-length request returns 0 without reading. For every other request, the
        // MediaDataSource result is returned unchanged, including -1 at the end of the source.
        if (length == 0) return 0
        val read = source.readAt(position.element, buffer, offset, length)
        if (read > 0) position.element += read
        return read
    }
}

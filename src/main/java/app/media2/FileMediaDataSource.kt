/*
 * Adapts a RandomAccessFile to MediaDataSource; every method locks the instance, so a seek and its
 * read cannot interleave with another read or close.
 */
package app.media2

import android.media.MediaDataSource
import java.io.IOException
import java.io.RandomAccessFile

class FileMediaDataSource(private val file: RandomAccessFile) : MediaDataSource() {
    private var isClosed = false

    /**
     * After close, the size reports 0 instead of touching the closed file.
     */
    @Synchronized
    override fun getSize(): Long = if (isClosed) 0L else file.length()

    @Synchronized
    @Throws(IOException::class)
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        if (isClosed) throw IOException("Audio decoding was cancelled.")
        if (position < 0) throw IOException("The channel requested an invalid audio position.")
        // RandomAccessFile read returns -1 at end of file, and that value is passed straight back
        // to the caller.
        file.seek(position)
        return file.read(buffer, offset, length)
    }

    @Synchronized
    override fun close() {
        if (!isClosed) {
            isClosed = true
            file.close()
        }
    }
}

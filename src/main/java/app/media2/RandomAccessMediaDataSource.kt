/*
 * Adapts an open RandomAccessFile to MediaDataSource so that framework media classes can read a
 * local file at any offset. The size comes from the File, and reads come from the open handle.
 */
package app.media2

import android.media.MediaDataSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class RandomAccessMediaDataSource(
    private val randomAccessFile: RandomAccessFile,
    private val file: File
) : MediaDataSource() {
    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        randomAccessFile.close()
    }

    override fun getSize(): Long = file.length()

    @Synchronized
    @Throws(IOException::class)
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (size == 0) {
            return 0
        }

        // Seek and read share one file pointer, so they are synchronized together against
        // concurrent calls.
        randomAccessFile.seek(position)
        return randomAccessFile.read(buffer, offset, size)
    }
}

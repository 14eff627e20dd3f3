package app.media2

import android.media.MediaDataSource
import java.io.RandomAccessFile

/**
 * MediaDataSource backed by a RandomAccessFile used as a media source.
 * Position/read calls are serialized to keep the file pointer consistent.
 */
class RandomAccessMediaSource(val raf: RandomAccessFile) : MediaDataSource() {
    @Synchronized
    override fun close() {
        raf.close()
    }

    override fun getSize(): Long {
        return raf.length()
    }

    @Synchronized
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // A zero-length request returns 0 without seeking; past end of file, read returns -1.
        if (size == 0) {
            return 0
        }
        raf.seek(position)
        return raf.read(buffer, offset, size)
    }
}

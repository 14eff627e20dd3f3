/*
 * Feeds bytes to the platform media framework from a temporary file, one sequential read after
 * another. When the file runs out, it closes and deletes it and counts a retry. Below the limit
 * held in the shared counter, it runs a blocking coroutine call handed the file, source chunks,
 * options and cache, then reopens the file and keeps reading. close can come from another thread;
 * it marks the source closed, which later reads check.
 */
package app.media2

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.ensureActive
import android.media.MediaDataSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.LinkedHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

@Suppress("TooGenericExceptionCaught")
class TempFileMediaDataSource(
    var retryCount: Int,
    private val file: File,
    private val coroutineScope: CoroutineContext,
    private val retryCounter: Ref.IntRef,
    private val sourceChunks: List<Any?>,
    private val options: AudioExtractor,
    private val cache: LinkedHashMap<Any?, Any?>,
    private val outputFile: File,
) : MediaDataSource() {
    private var randomAccessFile: RandomAccessFile? = RandomAccessFile(file, "r")
    private var position = 0L
    @Volatile
    private var closed = false

    override fun close() {
        closed = true
        runCatching { randomAccessFile?.close() }
        file.delete()
    }

    /**
     * -1 tells MediaDataSource that the size is unknown.
     */
    override fun getSize(): Long = -1L

    override fun readAt(offset: Long, buffer: ByteArray, bufferOffset: Int, length: Int): Int {
        if (closed) throw IOException("Video audio preparation was cancelled.")
        // Only sequential reads are supported.
        if (offset != position) throw IOException("The video requested an unsupported audio seek.")
        if (length == 0) return 0
        while (true) {
            // Throws CancellationException if the coroutine context has been cancelled.
            coroutineScope.ensureActive()
            val read = randomAccessFile?.read(buffer, bufferOffset, length) ?: -1
            // A read of 0 or -1 is treated as the file being used up.
            if (read > 0) {
                position += read.toLong()
                return read
            }
            randomAccessFile?.close()
            randomAccessFile = null
            file.delete()
            retryCount++
            if (retryCount >= retryCounter.element) return -1
            // Blocks this reader thread until the call on the given context finishes.
            runBlocking(
                coroutineScope,
                androidx.lifecycle.p0_2(
                    sourceChunks,
                    this,
                    file,
                    options,
                    cache,
                    outputFile,
                    null,
                    17,
                ),
            )
            // close may have run during the blocking call, so the file is deleted again and the
            // read fails.
            if (closed) {
                file.delete()
                throw IOException("Video audio preparation was cancelled.")
            }
            randomAccessFile = RandomAccessFile(file, "r")
        }
    }
}

/*
 * Streams a response body into a temporary file in 64 KiB chunks and enforces both a byte limit
 * and a free-disk floor. Afterwards it checks the written total against the declared content
 * length and the requested range length. invoke only forwards to write.
 */
package app.media2

import java.io.File
import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

// SuspendWorker.extractAudio hands it to fetchSourceAsync as the response's reader, by these names.
internal class TempAudioWriter(file: File, mode: Resource, limit: Long) : SourceResponse {
    private val target = file
    private val source = mode
    private val maxBytes = limit

    override suspend fun invoke(input: BodyInputStream, sizeInfo: ResourceMetadata): Any? = write(input, sizeInfo)

    suspend fun write(input: InputStream, sizeInfo: ResourceMetadata) {
        // A declared length over the limit fails before the target file is opened.
        if (sizeInfo.contentLength?.let { contentLength -> contentLength > maxBytes } == true) {
            throw FetchException(
                "The video server does not support seeking and this video is too large for temporary storage. Download it before creating subtitles.",
                0,
            )
        }
        var totalBytes = 0L
        target.outputStream().use { output ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                // Checking for cancellation on every chunk lets a cancelled coroutine stop between
                // reads.
                coroutineContext.ensureActive()
                val read = input.read(buffer)
                if (read < 0) break
                if (read == 0) continue
                totalBytes += read
                // Fewer than 64 MiB free in the target's directory aborts the copy, even when the
                // byte limit is not reached.
                if (totalBytes > maxBytes || checkNotNull(target.parentFile).usableSpace < 64 * 1024 * 1024L) {
                    throw FetchException("There is not enough temporary storage to prepare this video's audio.", 0)
                }
                output.write(buffer, 0, read)
            }
        }
        // An empty body or a size mismatch counts as incomplete. For example, a range of length
        // 1000 with only 800 bytes written throws.
        if (totalBytes == 0L ||
            sizeInfo.contentLength?.let { contentLength -> contentLength != totalBytes } == true ||
            source.range?.let { range -> range.length != totalBytes } == true
        ) {
            throw FetchException("The video source returned incomplete media.", 0)
        }
    }
}

package app.media2

import java.io.InputStream
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

private suspend fun readSourceMatch(
    stream: InputStream,
    current: ResourceMetadata,
    expected: ResourceMetadata,
    bytesRead: Ref.IntRef,
    total: Int,
    buffer: ByteArray,
    maxSize: Ref.IntRef,
    compressed: Ref.ObjectRef<ByteArray?>,
) {
    if (current.resourceLength != expected.resourceLength ||
        expected.etag != null && expected.etag != current.etag ||
        expected.lastModified != null && expected.lastModified != current.lastModified
    ) {
        throw FetchException(
            "The video source changed while its audio was being prepared. Reopen it and try again.",
        )
    }
    while (bytesRead.element < total) {
        coroutineContext.ensureActive()
        val read = stream.read(buffer, bytesRead.element, total - bytesRead.element)
        if (read < 0) throw MediaReadException(MediaError.Incomplete, MediaPhase.Body)
        if (read == 0) continue
        val compareEnd = minOf(bytesRead.element + read, maxSize.element)
        for (i in bytesRead.element until compareEnd) {
            if (buffer[i] != compressed.element!![i]) {
                throw FetchException("The video source changed while its audio was being prepared. Reopen it and try again.")
            }
        }
        bytesRead.element += read
    }
}

/**
 * The body reader mediaReadRetry hands SourceRequests.fetchSourceAsync (the R8 lambda over readSourceMatch): each
 * attempt's body is read into [bytes] up to [maxBytesExclusive], counted in [partialCount], after
 * the response's metadata is checked against [request]; bytes already read by an earlier attempt
 * ([bestPartialBytes], [bestPartialSize] of them) must come back the same.
 */
internal class SourceMatchReader(
    private val request: ResourceMetadata,
    private val partialCount: Ref.IntRef,
    private val maxBytesExclusive: Int,
    private val bytes: ByteArray,
    private val bestPartialSize: Ref.IntRef,
    private val bestPartialBytes: Ref.ObjectRef<ByteArray?>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<Any?>?,
) : suspend (InputStream, ResourceMetadata) -> Unit {
    override suspend fun invoke(stream: InputStream, current: ResourceMetadata) =
        readSourceMatch(stream, current, request, partialCount, maxBytesExclusive, bytes, bestPartialSize, bestPartialBytes)
}

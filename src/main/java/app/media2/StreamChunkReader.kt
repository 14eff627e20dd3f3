package app.media2

import java.io.InputStream
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal suspend fun readStreamChunk(
    stream: InputStream,
    metadata: ResourceMetadata,
    size: Int,
): RayMediaProbeResponse {
    // Reads until the buffer is full or the stream ends, so a short stream leaves the buffer
    // partly filled.
    val buffer = ByteArray(size)
    var filled = 0
    var eof = false
    while (filled < buffer.size) {
        // Cancellation is checked only between reads, not during a blocking read.
        currentCoroutineContext().ensureActive()
        val n = stream.read(buffer, filled, buffer.size - filled)
        when {
            n < 0 -> {
                eof = true
                break
            }
            n > 0 -> filled += n
            else -> {}
        }
    }

    // A read that reaches the declared length counts as complete without an end-of-stream. Bytes
    // are trimmed to the count read.
    return RayMediaProbeResponse(
        finalUri = metadata.finalUri,
        contentType = metadata.contentType,
        contentLength = metadata.contentLength,
        complete = eof || metadata.contentLength == filled.toLong(),
        bytes = buffer.copyOf(filled),
    )
}

/**
 * The second argument is ignored, and the offset is fixed when the writer is created.
 */
internal fun <T> channelPageWriter(
    pages: LinkedHashMap<Int, List<T>>,
    offset: Int,
): suspend (List<T>, Any?) -> Unit = { channels, _ ->
    storePage(pages, offset, channels)
}

/** Cancels the job of the replaced value and keeps the newer one. */
internal val cancelReplaced: suspend (n9.y_2, n9.y_2) -> n9.y_2 = { previous, next ->
    previous.b.Z.cancel()
    next
}

/**
 * The cast fails with ClassCastException when the action runs, not when it is built.
 */
internal fun runWithHeldValue(
    holder: ta.c_2,
    action: suspend (p2.m_2) -> Unit,
): suspend (p2.l_2, p2.m0_2) -> Unit = { _, _ ->
    action(holder.U as p2.m_2)
}

/** Emits the first state that differs from the default one, or the default. */
internal fun firstNonDefault(flows: List<Flow<pa.c_2>>): Flow<pa.c_2> =
    combine(flows) { states ->
        states.firstOrNull { it != pa.a_2 } ?: pa.a_2
    }

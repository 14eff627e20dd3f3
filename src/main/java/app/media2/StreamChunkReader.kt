@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.material3.internal.AnchoredDragScope
import androidx.compose.material3.internal.DraggableAnchors
import androidx.work.impl.constraints.ConstraintsState
import java.io.InputStream
import kotlinx.coroutines.Job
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

/**
 * Cancels the job of the replaced value and keeps the newer one. (Paging's cachedIn reduce: the
 * values are its private MulticastedPagingData, whose accumulated CachedPageEventFlow's job is read
 * by name.)
 */
internal val cancelReplaced: suspend (Any, Any) -> Any = { previous, next ->
    (previous.libraryField("accumulated").libraryField("job") as Job).cancel()
    next
}

internal fun Any.libraryField(name: String): Any = hiddenField(this, name)!!

/**
 * The cast fails with ClassCastException when the action runs, not when it is built. (material3's
 * anchored draggable: the holder is its draggable state, whose private drag scope the action runs in.)
 */
internal fun runWithHeldValue(
    holder: DraggableState,
    action: suspend (DragScope) -> Unit,
): suspend (AnchoredDragScope, DraggableAnchors<*>) -> Unit = { _, _ ->
    action(holder.libraryField("dragScope") as DragScope)
}

/** Emits the first state that differs from the default one, or the default. */
internal fun firstNonDefault(flows: List<Flow<ConstraintsState>>): Flow<ConstraintsState> =
    combine(flows) { states ->
        states.firstOrNull { it != ConstraintsState.ConstraintsMet } ?: ConstraintsState.ConstraintsMet
    }

package app.media2

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChannelRefresh(
    val offsetRef: Ref.ObjectRef<Long?>,
    val anchorTime: Long?,
    val store: WavAudioWriter,
    val scope: CoroutineScope,
    val state: MutableState<Any?>,
    val target: MutableInteractionSource,
) {
    suspend fun refreshPcm(item: PcmChunk, time: Long) {
        // The offset is computed on the first chunk and reused for the following ones.
        val average = offsetRef.element
        // If adjustAudioTimestamp returns time unchanged, the cached offset is 0 and later chunks
        // keep their own timestamps.
        val offset = average ?: (MediaUtils.adjustAudioTimestamp(time, anchorTime) - time).also { offsetRef.element = it }
        // Every chunk is shifted by the same offset, so spacing is kept: chunks at 1000 and 1020
        // with offset 500 become 1500 and 1520.
        store.appendPcm(item.samples, item.sampleRate, item.channels, time + offset, false)
    }

    suspend fun refreshChunk(chunk: PressGestureScope, time: Long) {
        // Reports the press, waits for its end, then reports the outcome.
        scope.launch(block = SuspendWorker(state, time, target, null, 7))
        val metadata = chunk.tryAwaitRelease()
        scope.launch(block = SubtitleTrackLoader(state, metadata, target, null, 4) as suspend CoroutineScope.() -> Unit)
    }
}

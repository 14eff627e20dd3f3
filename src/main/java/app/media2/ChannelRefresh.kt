package app.media2

import kotlin.jvm.internal.Ref

class ChannelRefresh(
    val offsetRef: Ref.ObjectRef<Long?>,
    val anchorTime: Long?,
    val store: WavAudioWriter,
    val scope: gj.y_2,
    val state: r2.b1_2,
    val target: m1.k_2,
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

    suspend fun refreshChunk(chunk: k1.d1_2, time: Long) {
        // Reports the press, waits for its end, then reports the outcome.
        gj.f1_2.r(scope, null, null, SuspendWorker(state, time, target, null, 7), 3)
        val metadata = chunk.e()
        gj.f1_2.r(scope, null, null, SubtitleTrackLoader(state, metadata, target, null, 4), 3)
    }
}

/*
 * Writes one DASH audio segment through WavAudioWriter on the IO dispatcher, using a copy of the
 * track selection trimmed to the period bounds. Written times are recorded in a SegmentSnapshot,
 * and the write fails if nothing was recorded or the last time ends short of the target.
 */
package app.media2

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SnapshotWriter(
    private val config: AudioTrackSelection,
    private val sink: WavAudioWriter,
) : suspend (File, DashAudioPeriod, DashAudioSegment, Boolean, DashVisiblePeriod) -> Unit {
    override suspend fun invoke(
        file: File,
        period: DashAudioPeriod,
        segment: DashAudioSegment,
        append: Boolean,
        window: DashVisiblePeriod,
    ) {
        val bounds = period.bounds
        // The copy leaves the shared config unchanged.
        val trimmed = config.copy(
            startTime = bounds.startTime,
            endTime = bounds.endTime,
            startIndex = bounds.startIndex,
            endIndex = bounds.endIndex,
        )
        val snapshot = SegmentSnapshot(segment.startTime, segment.endTime, period.index, window.startTime, window.endTime, append)
        val configProvider = { trimmed }
        withContext(
            Dispatchers.IO,
            SegmentRead(
                window.startTime,
                window.endTime,
                file,
                configProvider,
                window.track.offset,
                sink,
                true,
                snapshot::append,
            )
        )
        // A null lastTime means nothing was appended.
        val lastTime = snapshot.lastTime ?: SegmentSnapshot.fail()
        // The written data has to reach close to the expected end.
        if (lastTime < snapshot.targetTime - 250000L) {
            SegmentSnapshot.fail()
        }
    }
}

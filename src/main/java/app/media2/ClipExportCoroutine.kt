/*
 * Decodes an audio file and feeds its audio, optionally cut to a start–end window in milliseconds,
 * into a WavAudioWriter. AudioClipper_run checks the bounds, decodes once to get a duration, and
 * clamps it against durationUs. It then either joins a sink period that is already open or opens
 * its own, and runs the extraction.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.io.File
import androidx.media3.common.Format

class ClipExportCoroutine(
    private val startMs: Long?,
    private val endMs: Long?,
    private val file: File,
    private val callback: ((List<Format>) -> Int)?,
    private val durationUs: Long,
    private val sink: WavAudioWriter,
    private val skipWrite: Boolean,
    private val filter: ((Long, Int, Int) -> Unit)?
) {

    suspend fun AudioClipper_run(scope: CoroutineScope) {
        // Either both bounds are unset, or both are set and ordered
        require((startMs == null && endMs == null) || (startMs != null && endMs != null && startMs < endMs))
        val decodedDurationUs = AudioDecoder.readFileAsync(file, callback)
        val clippedDurationUs = RayTimeUtil.clampDuration(decodedDurationUs, durationUs)
        val startedPeriod: Boolean

        // An already active sink means this call does not own the period: it only moves the start,
        // unless skipWrite is set, and never ends it.
        if (sink.isActive) {
            startedPeriod = false
            if (!skipWrite) sink.updateStart(clippedDurationUs)
        } else {
            startedPeriod = true
            sink.startPeriod(clippedDurationUs, null)
        }
        coroutineScope {
            AudioExtractorSupport.extractAudio(
                file, callback, true, false,
                AudioExtractor(startMs, scope, durationUs, endMs, filter, sink),
            )
        }
        // Closes only the period this call opened, after extraction inside coroutineScope has
        // fully finished.
        if (startedPeriod) sink.endPeriod()
    }
}

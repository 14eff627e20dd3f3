/*
 * Reports an audio timeline where a sample's timestamp frame falls behind the expected frame, and
 * carries the numbers as a key-value details map for diagnostics. withEvidence rebuilds the same
 * exception with extractor and codec facts merged into that map.
 */
package app.media2

import java.io.IOException

class AudioTimelineException @JvmOverloads constructor(
    val sampleRate: Int,
    val outputFrames: Int,
    val expectedFrame: Long,
    val timestampFrame: Long,
    extraDetails: Map<String, Any?> = emptyMap()
) : IOException("The video audio timestamps overlap or run backwards.") {
    /**
     * overlap_frames is expected minus timestamp, so expected 48000 and timestamp 47000 give 1000;
     * extraDetails is added last, so its keys replace any matching base key.
     */
    val details: Map<String, Any?> = mapOf(
        "error.source" to "audio_timeline",
        "error.code" to "FINITE_AUDIO_OVERLAP",
        "audio.sample_rate" to sampleRate,
        "audio.output_frames" to outputFrames,
        "audio.expected_frame" to expectedFrame,
        "audio.timestamp_frame" to timestampFrame,
        "audio.overlap_frames" to (expectedFrame - timestampFrame)
    ) + extraDetails

    fun withEvidence(evidence: MediaExtractorInfo): AudioTimelineException {
        // Returns a new exception instead of changing this one; null durations, sizes and bitrates
        // become -1, and the stack trace is copied so the report still points at the first throw
        // site.
        return AudioTimelineException(
            sampleRate = sampleRate,
            outputFrames = outputFrames,
            expectedFrame = expectedFrame,
            timestampFrame = timestampFrame,
            extraDetails = mapOf(
                "audio.codec.mime" to evidence.sourceName,
                "audio.codec.name" to evidence.codecName,
                "audio.extractor.name" to evidence.extractorName,
                "audio.input.sample_count" to evidence.startTime,
                "audio.input.last_timestamp_us" to (evidence.durationMs ?: -1L),
                "audio.input.last_interval_us" to evidence.firstFrame,
                "audio.output.buffer_count" to evidence.endTime,
                "audio.output.last_timestamp_us" to (evidence.sizeBytes ?: -1L),
                "audio.output.last_end_us" to (evidence.bitrate ?: -1L),
                "audio.output.last_interval_us" to evidence.lastFrame,
                "audio.output.last_gap_us" to evidence.frameCount,
                "audio.output.last_duration_us" to evidence.dropCount
            )
        ).also { it.stackTrace = stackTrace }
    }
}

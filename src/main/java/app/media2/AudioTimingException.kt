/*
 * An IOException that records where audio timing broke: the phase, the expected and actual times
 * in microseconds, optional AudioStats and extra fields. toDetails flattens all of these into one
 * map. withEvidence copies the exception with new evidence and keeps the original stack trace.
 */
package app.media2

import java.io.IOException

internal class AudioTimingException(
    val phase: String,
    val expectedUs: Long,
    val actualUs: Long,
    val evidence: AudioStats?,
    val extras: Map<String, Any?>,
) : IOException(
    "This channel's audio timing changed or audio is missing. Retry live subtitles to stay in sync.",
) {
    fun toDetails(): Map<String, Any?> {
        return buildMap {
            put("error.source", "audio_timing")
            put("audio.timing_phase", phase)
            put("audio.expected_us", expectedUs)
            put("audio.actual_us", actualUs)
            // Drift is actual minus expected, so a late sample gives a positive value.
            put("audio.drift_us", actualUs - expectedUs)
            putAll(evidence?.toMap() ?: emptyMap())
            // Later puts win on key clashes, so extras override evidence keys, and evidence
            // overrides the fixed audio keys.
            putAll(extras)
        }
    }

    /**
     * The given extras replace the old ones; they are not merged.
     */
    fun withEvidence(
        evidence: AudioStats,
        extras: Map<String, Any?>,
    ): AudioTimingException {
        return AudioTimingException(
            phase = phase,
            expectedUs = expectedUs,
            actualUs = actualUs,
            evidence = evidence,
            extras = extras,
        ).also { it.stackTrace = stackTrace }
    }
}

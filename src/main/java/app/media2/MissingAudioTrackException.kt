/*
 * Signals media with no usable audio track, carrying the probe's message and fixed telemetry
 * attributes.
 */
package app.media2

import java.io.IOException

class MissingAudioTrackException(
    probe: AudioTrackProbe,
    mediaTrackCount: Int,
    hasVideoTrack: Boolean,
    extractorName: String
) : IOException(probe.message) {
    /**
     * The track count is clamped to 0..32. An extractor name is kept only if it is 1 to 64 letters
     * or digits followed by Extractor; otherwise, for example with MyParser, it becomes other.
     */
    val attributes: Map<String, Any> = mapOf(
        "error.source" to "finite_audio",
        "error.code" to "FINITE_AUDIO_MISSING",
        "ray.media.audio_missing_reason" to probe.missingReason,
        "ray.media.audio_track_count" to mediaTrackCount.coerceIn(0, 32),
        "ray.media.has_video_track" to hasVideoTrack,
        "audio.extractor.name" to extractorName
            .takeIf { Regex("""[A-Za-z0-9]{1,64}Extractor""").matches(it) }
            .orEmpty()
            .ifBlank { "other" }
    )
}

/*
 * Reports an audio seek failure as an IOException with a fixed message. It also carries a map of
 * diagnostic attributes built from the failure reason, seek target, source length, seek count and
 * extractor name.
 */
package app.media2

import java.io.IOException

internal class InvalidAudioSeekException(
    seek: SeekFailure,
    targetBytes: Long,
    sourceLengthBytes: Long,
    seekCount: Int,
    extractor: String,
    emittedBeforeSeekFailure: Long
) : IOException("The video container requested an invalid audio seek.") {
    val details = mapOf(
        "error.source" to "finite_audio",
        "error.code" to "FINITE_AUDIO_SEEK_INVALID",
        "ray.media.audio_seek_reason" to seek.reason,
        "ray.media.audio_seek_target_bytes" to targetBytes,
        "ray.media.audio_source_length_bytes" to sourceLengthBytes,
        "ray.media.audio_seek_count" to seekCount,
        "ray.media.audio_emitted_before_seek_failure" to (emittedBeforeSeekFailure > 0L),
        "audio.extractor.name" to (
            extractor.takeIf {
                // Extractor names that are not 1 to 64 letters or digits followed by "Extractor"
                // are reported as "other". The emitted count is reduced to whether anything was
                // emitted.
                it.matches(Regex("[A-Za-z0-9]{1,64}Extractor"))
            } ?: "other"
            )
    )
}

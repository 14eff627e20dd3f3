/*
 * Builds the error raised when audio decoding fails on the device. It pairs one fixed, user-facing
 * message with a details map of string attributes describing the codec, the stage that failed and
 * the failure type.
 */
package app.media2

import java.io.IOException

internal class AudioDecoderException(
    mime: String,
    codecName: String,
    operation: CodecOperation,
    failureType: String?,
) : IOException(
    "This device could not finish decoding the audio. Retry subtitles or choose another audio track.",
) {
    val details: Map<String, String>

    init {
        // The map is built once in init, so details never changes after construction; a null
        // failureType falls through to the same default as an unknown one.
        details = mapOf(
            "error.source" to "audio_decoder",
            "audio.codec.mime" to mime.toMimeAttribute(),
            "audio.codec.name" to codecName.toCodecNameAttribute(),
            "audio.codec.stage" to operation.stage,
            // Unknown failure types are reported as RuntimeException.
            "audio.codec.failure" to (listOf(
                "IllegalStateException",
                "IllegalArgumentException",
                "CodecException",
                "RuntimeException",
                "IOException",
                "invalid_bounds",
            ).firstOrNull(failureType.orEmpty()::equals) ?: "RuntimeException"),
        )
    }
}

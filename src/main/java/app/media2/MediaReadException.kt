/*
 * Carries a media failure and the phase it occurred in, and details() turns both into error
 * attributes. The upper-cased code gets a MEDIA_ prefix, and consumer-phase failures are never
 * marked retryable.
 */
package app.media2

import java.io.IOException
import java.util.Locale

internal class MediaReadException(
    val failure: MediaError,
    val phase: MediaPhase,
) : IOException(failure.message) {
    fun details(): Map<String, Any?> = mapOf(
        "error.source" to if (phase == MediaPhase.Consumer) "audio_consumer" else "media_provider",
        "error.code" to "MEDIA_${failure.code.uppercase(Locale.ROOT)}",
        "media.read.phase" to phase.value,
        "media.read.retryable" to (failure.retryable && phase != MediaPhase.Consumer),
    )
}

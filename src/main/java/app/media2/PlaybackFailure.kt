/*
 * Carries a playback failure, with an optional diagnostic id and retry delay in seconds.
 */
package app.media2

data class Failed(
    val message: String,
    val diagnosticId: String? = null,
    val shareVideoForDiagnosis: Boolean = false,
    val cancelled: Boolean = false,
    val retryAfterSeconds: Long? = null
) : PlaybackResult

/*
 * Holds audio, account and content keys; toString hides all three values.
 */
package app.media2

internal data class RayAudioBoundContent(
    val audioKey: String,
    val accountKey: String,
    val contentId: String,
) {
    override fun toString(): String = "RayAudioBoundContent([redacted])"
}

/*
 * Data class key whose equality and hashing use all five constructor fields.
 */
package app.media2

data class DashRepresentationKey(
    val sequence: Int,
    val durationMs: Long?,
    val width: Int,
    val segmentTemplate: AudioChoice,
    val encrypted: Boolean,
) {
    /**
     * Returns fixed text, so no field value appears in string output.
     */
    override fun toString(): String = "RayPlayerDashRepresentation([redacted])"
}

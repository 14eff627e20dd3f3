/*
 * Pairs a resource id with an optional byte range, and toString hides both.
 */
package app.media2

data class RayDashResource(
    val resourceId: String,
    val payload: ByteRange?,
) {
    override fun toString(): String = "RayDashResource([redacted])"
}

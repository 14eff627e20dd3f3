/*
 * Describes one period with its start and representations. toString prints only the index and
 * representation count.
 */
package app.media2

internal data class RayPlayerDashPeriod(
    val index: Int,
    val id: String?,
    val startMs: Long,
    val representations: ArrayList<RayPlayerDashRepresentation>,
) {
    override fun toString(): String =
        "RayPlayerDashPeriod(index=$index, representations=${representations.size})"
}

/*
 * Pairs an owner and a revision number with a guide focus target.
 */
package app.media2

data class RayGuideFocusRequest(
    val owner: Any,
    @JvmField val revision: Long,
    val target: RayGuideFocusTarget
)

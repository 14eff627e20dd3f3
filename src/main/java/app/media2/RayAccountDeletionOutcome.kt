/*
 * Records a deletion's confirmation, pending cleanup flag and optional failure.
 */
package app.media2

internal data class RayAccountDeletionOutcome(
    val confirmed: Boolean,
    val cleanupPending: Boolean = false,
    val failure: Exception? = null
)

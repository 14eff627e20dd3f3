/*
 * Holds a deletion attempt, an optional acknowledgement and an absent flag, visible only within
 * the module.
 */
package app.media2

internal data class RaySourceDeletionRecord(
    val attempt: RaySourceDeletionAttempt,
    val acknowledgement: RaySourceDeletionAck? = null,
    val absent: Boolean = false
)

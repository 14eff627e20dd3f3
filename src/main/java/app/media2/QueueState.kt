/*
 * Holds the batch queue's state as an immutable value. Its jobs, restore, recovery, running and
 * closed flags all default to an empty, idle queue.
 */
package app.media2

data class QueueState(
    val jobs: List<StudioTvJob> = emptyList(),
    val loaded: Boolean = false,
    val restoreError: String? = null,
    val legacyRecoveryRequired: Boolean = false,
    val legacyRecoveryRevision: Long = 0,
    val running: Boolean = false,
    val activeJobId: String? = null,
    val message: String? = null,
    val closed: Boolean = false
) {
    /**
     * Lists every field in declaration order under a fixed label instead of the class name.
     */
    override fun toString(): String =
        "RayTvStudioBatch(jobs=$jobs, loaded=$loaded, restoreError=$restoreError, " +
            "legacyRecoveryRequired=$legacyRecoveryRequired, legacyRecoveryRevision=$legacyRecoveryRevision, " +
            "running=$running, activeJobId=$activeJobId, message=$message, closed=$closed)"
}

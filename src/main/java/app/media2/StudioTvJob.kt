/*
 * Describes a studio job with its status, stage, attempt, outputs and error, and by default is
 * Ready, unpaused and at priority zero.
 */
package app.media2

/**
 * updatedAtMs defaults to createdAtMs, so a new job starts with both times equal; JvmOverloads
 * lets Java callers omit trailing defaults.
 */
data class StudioTvJob @JvmOverloads constructor(
    @JvmField val id: String,
    val title: String,
    val detail: String,
    @JvmField val uri: String,
    val status: JobStatus2 = JobStatus2.Ready,
    val stage: String = "Ready",
    val attempt: Int = 0,
    val planFingerprint: String = "",
    val completedTargets: Set<String> = emptySet(),
    val outputs: List<String> = emptyList(),
    val error: String = "",
    val cancelled: Boolean = false,
    val remoteJobId: String = "",
    val retryable: Boolean = false,
    val paused: Boolean = false,
    val priority: Int = 0,
    val ownerToken: String? = null,
    val createdAtMs: Long = System.currentTimeMillis(),
    val updatedAtMs: Long = createdAtMs,
) {
    /**
     * Prints only the status and leaves ids, uris, tokens and errors out.
     */
    override fun toString(): String = "StudioTvJob(status=$status)"
}

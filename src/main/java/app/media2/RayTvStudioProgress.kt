/*
 * Snapshot of a job's stage, optional fraction, remote id, and waiting or paused flags.
 */
package app.media2

data class RayTvStudioProgress(
    val stage: String,
    val fraction: Float?,
    val remoteJobId: String?,
    val waitingForConnection: Boolean,
    val cloudPaused: Boolean,
)

/*
 * Holds one remote subtitle job's status, provider, progress percentage and cues.
 */
package app.media2

data class RayRemoteSubtitleJob(
    val jobId: String,
    val status: ProgressStatus,
    val provider: String,
    val progressPct: Int,
    val cues: List<SubtitleCue>
)

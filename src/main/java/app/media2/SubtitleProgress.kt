package app.media2

/**
 * One progress report of a cloud subtitle job: its stage, the server's fraction done (0 to 1, or
 * null when unknown), the job id once known, the queue place and the estimated seconds left.
 */
data class SubtitleProgress(
    val stage: JobStage,
    val fraction: Float? = null,
    val jobId: String? = null,
    val queuePosition: Int? = null,
    val queueSize: Int? = null,
    val etaMinimumSeconds: Int? = null,
    val etaMaximumSeconds: Int? = null,
) {
    /** The form that names the fraction progress and the job id message. */
    constructor(stage: JobStage, progress: Float?, message: String?) :
        this(stage, fraction = progress, jobId = message)

    val progress: Float? get() = fraction
}

/** The name the status poller gives a progress report. */
typealias SubtitleProgressUpdate = SubtitleProgress

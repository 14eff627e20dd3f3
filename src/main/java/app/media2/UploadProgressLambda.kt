package app.media2

// Maps upload progress into the 3% to 5% band of the overall job.
class UploadProgressLambda(
    private val onProgress: suspend (SubtitleProgress) -> Unit,
) : suspend (Long, Long) -> Unit {
    override suspend fun invoke(uploaded: Long, total: Long) {
        // For example, 50 of 100 uploaded gives 0.04. A zero total yields NaN or infinity.
        onProgress(
            SubtitleProgress(
                stage = JobStage.Uploading,
                fraction = 0.03f + (uploaded.toDouble() / total).toFloat() * 0.02f,
            ),
        )
    }
}

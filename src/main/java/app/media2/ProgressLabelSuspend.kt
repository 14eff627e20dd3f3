/*
 * Passes next the prefix plus a truncated percent; 0.456 gives 45%.
 */
package app.media2

private suspend fun ProgressLabelSuspend(
    progress: Float,
    prefix: String,
    job: CompletedSubtitleJob,
    next: suspend (CompletedSubtitleJob, String) -> Unit,
) =
    next(job, "$prefix ${(progress * 100).toInt()}%")

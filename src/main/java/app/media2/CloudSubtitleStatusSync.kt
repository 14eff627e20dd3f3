/*
 * Pushes a cloud subtitle job's progress into the Compose state holders once the job reports a new
 * stage or fraction. When invoked, it confirms that the selection and the client's account key
 * still match the values it was built with. It then maps the job's stage and fraction into a
 * RayRemoteSubtitleJob and passes it to applySubtitleResult. Last, it refreshes the status text.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class CloudSubtitleStatusSync(
    private val expectedKey: String,
    private val cloudSource: RayApiClient,
    private val cloudFileId: String,
    private val job: SubtitleProgress,
    private val requestId: String,
    private val selectedKey: MutableState<String>,
    private val model: RayCinemaMediaItem,
    private val subtitleState: MutableState<RayRemoteSubtitleJob?>,
    private val trackState: MutableState<String?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val queueState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
    private val resultState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    // Applies the cloud job status only while the same cloud file is still selected
    override suspend fun invoke(scope: CoroutineScope) {
        val isSameCloudFile = selectedKey.value == expectedKey
        // If either key no longer matches, the call returns without touching any state.
        if (isSameCloudFile && RayApiClient.currentAccountKey(cloudSource) == cloudFileId) {
            // Every stage other than Queued is reported as Processing.
            val status = if (job.stage == JobStage.Queued) {
                ProgressStatus.Queued
            } else {
                ProgressStatus.Processing
            }
            // A null fraction counts as 0.01, which gives 1%. A fraction of 0.5 gives 50, and 1.0
            // gives 100, which is clamped to 99. The result is never 0 or 100 while the job is
            // still running.
            val progressPct = ((job.fraction ?: (1.0f / 100.0f)) * 100.0f).toInt()
                .coerceIn(1, 99)
            // A null jobId becomes an empty string, and the result list starts empty.
            val remoteJob = RayRemoteSubtitleJob(job.jobId ?: "", status, "cloud", progressPct, emptyList())
            applySubtitleResult(
                model,
                subtitleState,
                trackState,
                loadingState,
                errorState,
                statusState,
                progressState,
                queueState,
                pendingState,
                selectionState,
                remoteJob,
                requestId
            )
            // This runs after applySubtitleResult, so the status text is set once the job state is
            // in place.
            updateStatusText(resultState, trackState, expectedKey, job, requestId)
        }
    }
}

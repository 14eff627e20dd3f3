/*
 * Pauses an import by cancelling the job and any pending sign-in, waiting for the job to end, then
 * emitting a result with the imported count and a library reload.
 */
package app.media2

import kotlinx.coroutines.Job
import androidx.compose.runtime.MutableState

internal suspend fun importPauseCoroutine(api: RayApiClient, emit: suspend (ChannelUploadResult) -> Unit, importedCount: Int, importJob: MutableState<Job?>) {
    importJob.value?.cancel()
    api.cancelPendingSignIn()
    importJob.value?.join()
    emit(ChannelUploadResult(true, "Import paused. Refresh the source to continue.", emptyList(), importedCount = importedCount, reloadLibrary = true))
}

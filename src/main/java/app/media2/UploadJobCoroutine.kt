/*
 * Runs a stored suspend block as a coroutine function and holds two routines. refreshChannel swaps
 * one channel row for the repository's result and selects it. runUpload runs main-thread setup,
 * then looks for an attached transfer and its journal record. With neither, it falls back to
 * runTransfer; otherwise it builds a session, reuses or starts a transfer, stores both on
 * runningJob and starts it. Failures cancel, mark the attempt failed and fall back.
 */
package app.media2

import app.codec.SwitchFunction
import android.app.job.JobParameters
import androidx.compose.runtime.MutableState
import io.garronor.ray.RayUploadJobService
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UploadJobCoroutine() : Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {
    /**
     * Only the secondary constructor sets this, so an instance built with the primary constructor
     * has nothing for invoke to run.
     */
    private var refresh: (suspend () -> Unit)? = null

    /** The channel refresh as a list row's launch action (LaunchCoroutineAction2) starts it. */
    constructor(
        index: Int, repository: RayApiClient, channel: AppChannelItem, errorText: MutableState<String?>,
        channels: MutableState<List<AppChannelItem>>, selectedIndex: MutableState<Int?>, loading: MutableState<Boolean>,
        @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    ) : this() {
        refresh = { refreshChannel(index, repository, channel, errorText, channels, selectedIndex, loading) }
    }

    /**
     * The scope argument is ignored; the stored lambda is called with completion, and its
     * suspension marker or result is returned unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: kotlinx.coroutines.CoroutineScope, completion: kotlin.coroutines.Continuation<Unit>): Any? =
        (refresh as (kotlin.coroutines.Continuation<Unit>) -> Any?).invoke(completion)

    suspend fun refreshChannel(
        index: Int,
        repository: RayApiClient,
        channel: AppChannelItem,
        errorText: MutableState<String?>,
        channels: MutableState<List<AppChannelItem>>,
        selectedIndex: MutableState<Int?>,
        loading: MutableState<Boolean>
    ) {
        // Only the repository call is guarded; on failure, loading and the list keep their old
        // values.
        runCatching { repository.updateChannelStatus(channel) }
            .onSuccess { component ->
                val updated = channels.value.toMutableList()
                // index must lie inside the current list; writing back a copy gives the state a
                // new list.
                updated[index] = component
                channels.value = updated
                selectedIndex.value = index
                loading.value = false
            }
            .onFailure {
                // Cancellation is rethrown so the caller's coroutine still stops instead of
                // showing a provider error.
                if (it is CancellationException) throw it
                errorText.value = "The provider did not return a playable link for ${channel.name}."
            }
    }
    suspend fun runUpload(binder: RayUploadJobService, jobId: Int, tag: String,
                          runningJob: JobWrapper, jobParameters: JobParameters) {
        try {
            val notification = UploadNotifications.buildNotification(tag, jobId, binder)

            // If the main-thread setup marks the job finished, nothing further starts.
            withContext(Dispatchers.Main, androidx.lifecycle.n0_2(runningJob, binder, jobParameters, jobId, notification, null, 23)
                as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
            if (runningJob.finished) return

            val existingTransfer = runningJob.pendingTask
            // A journal is read only when the job already has a transfer or its id is at least
            // 24001; otherwise no record can exist.
            val hasExistingTransfer = existingTransfer != null ||
                jobId >= 24001
            val transferJournal = if (hasExistingTransfer) {
                UploadNotifications.getUploadRepository(binder).transfers.value
            } else {
                null
            }
            existingTransfer?.awaitJob()
            val existingRecord = transferJournal?.withLock({
                transferJournal.recordFor(
                    kind = RecordKind.CloudAudio.wireValue,
                    transferId = jobId.toString(),
                    attemptKey = tag,
                )
            }, true)
            // Example: a journal with no record, or no transfer and no record, falls back to
            // runTransfer; no journal but an attached transfer continues on that transfer without
            // a session.
            if (transferJournal != null && existingRecord == null ||
                existingTransfer == null && existingRecord == null
            ) {
                if (transferJournal != null) {
                    transferJournal.withLock(SwitchFunction(jobId, tag, 5), false)
                }
                if (existingTransfer != null) {
                    existingTransfer.cancelWithReason("recovery_ended", UploadNotifications.transferScope)
                }
                RayUploadJobService.runTransfer(binder, runningJob, false)
                return
            }
            val transferSession = existingRecord?.let {
                CloudAudioTransferSession(
                    requireNotNull(transferJournal),
                    it
                )
            }
            // Stored before starting so the catch block can fail this session's attempt.
            runningJob.pendingSession = transferSession

            // Reuses the transfer already attached to the job, otherwise starts a new one for the record.
            val transfer = existingTransfer ?: UploadNotifications.defaults.startTransfer(
                requireNotNull(existingRecord),
                true,
                { SubtitleTask(binder, requireNotNull(transferSession), null, 6).invoke(null) }
            )
            // Stored first so cancellation paths reach it; if the job finished meanwhile, it is
            // cancelled and, when retryable, removed by job id.
            runningJob.pendingTask = transfer
            if (runningJob.finished) {
                transfer.cancelWithCleanup(UploadNotifications.transferScope)
                if (transfer.retryable) {
                    UploadNotifications.defaults.removeTransfer(jobId)
                }
                return
            }
            val startedTransfer = transfer.start(
                scope = binder.scope,
                cancel = StoppableConnector(binder, jobId),
                snapshotRegistration = transferSession ?: EmptyCoroutineContext,
                onReplaySnapshot = ActionDispatcher5(
                    binder,
                    runningJob,
                    transfer,
                    transferSession,
                ),
            )
            // A false result means the transfer did not start, so the job falls back to
            // runTransfer.
            if (!startedTransfer) {
                RayUploadJobService.runTransfer(binder, runningJob, false)
            }
        } catch (e: CancellationException) {
            // The pending task is cancelled only while the job is unfinished; the cancellation is
            // always rethrown.
            if (!runningJob.finished) {
                runningJob.pendingTask?.cancelWithReason("job_start_cancelled", UploadNotifications.transferScope)
            }
            throw e
        } catch (e: Exception) {
            // Other failures cancel the pending task, mark the attempt Failed under the journal
            // lock with errors ignored, then fall back.
            runningJob.pendingTask?.cancelWithReason("job_start_failed", UploadNotifications.transferScope)
            runningJob.pendingSession?.let { session ->
                runCatching {
                    session.owner.withLock({ session.owner.completeCloudAudioAttempt(session.attempt, RecordState.Failed) }, true)
                }
            }
            RayUploadJobService.runTransfer(binder, runningJob, false)
        }
    }
}

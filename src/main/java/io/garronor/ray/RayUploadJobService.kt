/*
 * Runs uploads as JobScheduler jobs, one JobWrapper per job, where the job id must equal the
 * transfer id in the extras. onStartJob registers the wrapper and launches UploadJobCoroutine on
 * the IO scope. onNetworkChanged keeps the per-transfer network map current. onStopJob either
 * cleans up and asks for a reschedule, or cancels with a reason and, for high ids, starts
 * follow-up work outside this service's scope.
 */
package io.garronor.ray

import android.app.job.JobParameters
import android.app.job.JobService
import android.net.Network
import androidx.lifecycle.n0_2
import app.media2.BackgroundWorker
import app.media2.JobWrapper
import app.media2.UploadJobCoroutine
import app.media2.UploadNotifications
import app.media2.controller
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RayUploadJobService : JobService() {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val transfers = LinkedHashMap<Int, JobWrapper>()
    /**
     * Latest network per transfer id, set when a job starts or reports a network and removed when
     * it loses one or stops.
     */
    val networks = ConcurrentHashMap<Int, Network>()

    override fun onDestroy() {
        transfers.values.forEach { transfer ->
            transfer.finished = true
            val session = transfer.pendingSession
            if (session != null && session.ready.get()) {
                transfer.pendingTask?.cancelWithCleanup(UploadNotifications.scope)
            } else {
                transfer.pendingTask?.cancelWithReason("job_service_destroyed", UploadNotifications.scope)
            }
        }
        transfers.clear()
        networks.clear()
        scope.cancel()
        super.onDestroy()
    }

    override fun onNetworkChanged(params: JobParameters) {
        // Bundle.getInt without a default returns 0 when the extra is absent.
        val id = params.extras.getInt("transfer_id")
        val network = params.network
        if (network != null) {
            networks[id] = network
            return
        }
        networks.remove(id)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        val id = params.extras.getInt("transfer_id", -1)
        val token = params.extras.getString("transfer_token")
        // The id must be at least 1 and equal the job id; false tells the system no work is
        // pending.
        if (token == null || id != params.jobId || id < 1) {
            return false
        }
        // A repeated start for a running id keeps the job alive without a second coroutine.
        if (transfers.containsKey(id)) {
            return true
        }
        transfers[id] =
            JobWrapper(params, id, token).apply {
                pendingTask = UploadNotifications.controller.findTransfer(id, token)
            }
        val network = params.network
        if (network != null) {
            networks[id] = network
        }
        val transfer = transfers.getValue(id)
        scope.launch { UploadJobCoroutine().runUpload(this@RayUploadJobService, id, token, transfer, params) }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Unknown jobs return false, so the system does not reschedule them.
        val transfer = transfers.remove(params.jobId) ?: return false
        transfer.finished = true
        networks.remove(transfer.jobId)

        val task = transfer.pendingTask
        val reason = params.stopReason
        val hadPreparedSession = transfer.pendingSession != null
        val sessionIsReady = transfer.pendingSession?.ready?.get() ?: false
        val shouldRelease = (transfer.jobId >= 24001)
        val stopSignal = task?.stopSignal
        // The first matching branch wins: reason 13 gives false even with a ready session, while
        // reason 5, no task, no session and id 24001 give true.
        val shouldStop = when {
            reason == 13 -> false
            reason == 1 -> false
            task != null && stopSignal?.isActive == true -> false
            sessionIsReady -> true
            hadPreparedSession && task != null && !task.retryable -> true
            task == null && shouldRelease -> true
            else -> false
        }

        if (shouldStop) {
            task?.cancelWithCleanup(UploadNotifications.scope)
            // Returning true asks JobScheduler to reschedule the job.
            return true
        }

        // For example, stop reason 5 gives "android_stop_5".
        task?.cancelWithReason("android_stop_$reason", UploadNotifications.scope)
        if (transfer.jobId >= 24001) {
            // Launched on UploadNotifications.scope rather than this service's scope, which
            // onDestroy cancels.
            UploadNotifications.scope.launch(
                block = n0_2(this, transfer, params, null, 24) as suspend CoroutineScope.() -> Unit,
            )
        }
        return false
    }

    suspend fun runTransfer(
        transfer: JobWrapper,
        allowRelease: Boolean,
    ) {
        // Runs the BackgroundWorker block on the main thread and suspends until it finishes.
        withContext(Dispatchers.Main, BackgroundWorker(this, transfer, allowRelease, null, 6))
    }

    companion object {
        /** The job's end as UploadJobCoroutine calls it: [allowRelease] asks for the job to run again. */
        suspend fun runTransfer(service: RayUploadJobService, transfer: JobWrapper, allowRelease: Boolean) =
            service.runTransfer(transfer, allowRelease)
    }
}

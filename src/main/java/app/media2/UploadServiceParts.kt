package app.media2

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.PowerManager
import io.garronor.ray.RayUploadForegroundService
import io.garronor.ray.RayUploadJobService
import java.io.File
import java.nio.channels.FileChannel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One transfer that the foreground service hosts: its registry job and its claim on the journal. */
class TransferItem(val id: Int, val token: String, val retryable: Boolean) {
    @Volatile
    var task: ManagedJob? = null

    @Volatile
    var session: SubtitleTransferElement? = null

    /** Set when the service is destroyed; a recovery still under way cleans up instead of starting. */
    @Volatile
    var finished: Boolean = false
}

/** The transfer as the foreground start names it. */
typealias UploadTask = TransferItem

val TransferItem.tracker: ManagedJob? get() = task

/** The foreground service's session: [onCancel] hears how the transfer's job was cancelled. */
class TransferCallback(private val onCancel: (Boolean) -> Unit) : JobSession() {
    override fun cancel(stop: Boolean) = onCancel(stop)
}

/** The upload services' small callbacks by kind. Kind 4: reports a foreground transfer's cancel. */
class ProgressAction(private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(stop: Boolean) {
        Analytics.recordInfo(
            if (stop) "Subtitle upload stopped" else "Subtitle upload left to resume",
            mapOf("operation" to "subtitle_audio_upload", "upload.host" to "foreground_service"),
        )
    }
}

/** The job service's session: a transfer stopped for good no longer needs its job's network. */
class StoppableConnector(private val service: RayUploadJobService, private val jobId: Int) : JobSession() {
    /** The upload's open connection, disconnected when the transfer is cancelled. */
    val cancellation = HttpCallTracker()

    override fun cancel(stop: Boolean) {
        cancellation.cancel()
        if (stop) service.networks.remove(jobId)
    }

    /** A connection over the job's network (the one the job was started with), else the default one, tracked for [cancel]. */
    fun openConnection(url: String): java.net.HttpURLConnection =
        ((service.networks[jobId]?.openConnection(java.net.URL(url)) ?: java.net.URL(url).openConnection()) as java.net.HttpURLConnection)
            .also { cancellation.trackExistingConnection(it) }

    /** Closes the connection the transfer has open (CloseResourceCoroutine), ending a blocked read or write. */
    fun close() = cancellation.disconnectTracked()

    /** Finds the job service's session in a transfer's context (JobSession's element). */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : kotlin.coroutines.AbstractCoroutineContextKey<JobSession, StoppableConnector>(JobSession.Key, { it as? StoppableConnector })
}

/**
 * The body of a transfer recovered from the journal after the app's process ended (kind 6 in the
 * foreground service, [JobCleanupDispatcher] in the job service). Resuming the recorded upload
 * needs the resumable uploader, which is not in the build: the transfer ends as recovery_ended,
 * and its record fails.
 */
class RayJobCoroutine(private val context: Context?, completion: Continuation<*>?, private val kind: Int) : suspend () -> Any? {
    private var lockCheck: Triple<RayApiClient, ChannelControlStore, RayChannel>? = null

    /**
     * Kind 0 (ConnectionCheckCoroutine's channel check): the channel controls of [channel], read
     * again from the store's file ([requestLock]), for the access check of the channel.
     */
    constructor(api: RayApiClient, store: ChannelControlStore, channel: RayChannel, completion: Continuation<*>?, kind: Int) : this(null, completion, kind) {
        lockCheck = Triple(api, store, channel)
    }

    override suspend fun invoke(): Any? {
        lockCheck?.let { (api, store, channel) -> return api.requestLock(store, listOf(channel), true) }
        val claim = coroutineContext[SubtitleTransferElement.Key]
        val error = UploadStopException("recovery_ended", null)
        Telemetry.error(error, "Background subtitle upload failed", mapOf("upload.recovered" to true, "upload.attempt" to claim?.record?.retryCount))
        claim?.let { it.owner.withLock(RecordStateUpdate(2, it.record, RecordState.Failed, it.owner), true) }
        throw error
    }
}

class JobCleanupDispatcher(private val service: RayUploadJobService) : suspend () -> Unit {
    override suspend fun invoke() {
        RayJobCoroutine(service, null, 6).invoke()
    }
}

/** Shows the foreground service's notification for transfer [id] and keeps the CPU awake for it. */
fun startRequestedForegroundService(task: TransferItem, service: RayUploadForegroundService, id: Int, notification: Notification) {
    // A transfer that already finished must not put the service back into the foreground.
    if (task.finished) return
    service.notificationIds[id] = notification
    if (Build.VERSION.SDK_INT >= 29) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    } else {
        service.startForeground(id, notification)
    }
    if (service.wakeLock == null) {
        val lock = service.getSystemService(PowerManager::class.java)!!
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ray:SubtitleUpload")
        lock.setReferenceCounted(false)
        service.wakeLock = lock
    }
    // 90 minutes, the longest a transfer may take; each start re-arms it.
    service.wakeLock?.acquire(5_400_000L)
}

/** A user-initiated job shows its transfer's notification while it runs (androidx.lifecycle.n0_2 kind 23). */
fun setJobNotification(service: JobService, params: JobParameters, id: Int, notification: Notification) {
    if (Build.VERSION.SDK_INT >= 34) {
        service.setNotification(params, id, notification, JobService.JOB_END_NOTIFICATION_POLICY_REMOVE)
    }
}

/**
 * Keeps a cancellation of transfer [id] (the notification's Cancel, or the system stopping its job):
 * the running transfer stops with [reason] and its journal record is removed, so it is not resumed.
 */
fun storeUploadCancellation(id: Int, token: String?, reason: String, context: Context) {
    val registry = UploadNotifications.transfers
    val pending = registry.findTransfer(id, token)
    // Records of the journal (ids from 24001) are removed even when no transfer runs for them.
    if (pending != null || id >= 24001 && token != null) {
        var found = false
        try {
            val journal = UploadNotifications.uploadServices(context).journal.value
            found = journal.withLock({ records -> records.items.removeAll { it.id == id && it.tag == token } }, true)
        } finally {
            pending?.cancelWithReason(reason, UploadNotifications.scope)
            if (pending != null && pending.retryable) {
                registry.removeTransfer(id)
            }
            // A job's notification stays after the job on API 34 and newer.
            if (Build.VERSION.SDK_INT >= 34 && (found || pending != null)) {
                context.getSystemService(NotificationManager::class.java)?.cancel(id)
            }
        }
    }
}

/** The foreground service's end of a transfer: it leaves the service, which stops when none is left. */
class FlowStarter(
    private val service: RayUploadForegroundService,
    private val item: TransferItem,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (service.transfers[item.id] === item) service.transfers.remove(item.id)
        if (service.notificationIds.remove(item.id) != null) {
            service.getSystemService(NotificationManager::class.java)?.cancel(item.id)
        }
        if (service.transfers.isEmpty()) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            if (service.wakeLock?.isHeld == true) service.wakeLock?.release()
            service.stopSelfResult(service.startId)
        }
    }
}

/**
 * What runs when a hosted transfer's job ends (its onFinished): a transfer that succeeded completes
 * its journal record, one recovered from the journal leaves the registry, and the host lets it go:
 * the foreground service (kind 25) drops it and stops when none is left, the job service (kind 26)
 * finishes the job.
 */
class TransferFinishAction(
    private val service: Any,
    private val host: Any,
    private val task: ManagedJob,
    private val session: SubtitleTransferElement?,
    private val kind: Int,
) : () -> Unit {
    constructor(service: RayUploadJobService, job: JobWrapper, task: ManagedJob, session: SubtitleTransferElement?) :
        this(service, job, task, session, 26)

    override fun invoke() {
        val scope = if (kind == 25) (service as RayUploadForegroundService).scope else (service as RayUploadJobService).scope
        scope.launch {
            val succeeded = task.outcome.isCompleted && task.outcome.getCompletionExceptionOrNull() == null
            if (succeeded && session != null) {
                // The journal's record of the finished transfer is completed by its id and tag.
                @Suppress("UNCHECKED_CAST")
                val completeRecord = PairInvokeContinuation(session.owner, session.record, null, 0) as suspend CoroutineScope.() -> Any?
                runCatching { coroutineScope(completeRecord) }
            }
            if (task.retryable) UploadNotifications.transfers.removeTransfer(task.number)
            if (kind == 25) {
                withContext(Dispatchers.Main) { FlowStarter(service as RayUploadForegroundService, host as TransferItem, null, 3).invoke(this) }
            } else {
                (service as RayUploadJobService).runTransfer(host as JobWrapper, false)
            }
        }
    }
}

/** [ManagedJob.start] under the names the job service gives its arguments. */
fun ManagedJob.start(
    scope: CoroutineScope,
    cancel: JobSession,
    snapshotRegistration: CoroutineContext,
    onReplaySnapshot: () -> Unit,
): Boolean = start(scope, cancel, snapshotRegistration, onReplaySnapshot)

/** Opens the file read-write for its lock, owner-only (SyncUtils.openPrivateFileChannel). */
fun File.openPrivateFileChannel(): FileChannel = SyncUtils.openPrivateFileChannel(this)

/** Whether a failed request may be sent again: a timeout, too many requests, or a passing server error. */
fun ImportCounts.isRetryableStatus(status: Int): Boolean = status in setOf(408, 429, 500, 502, 503, 504)

/** A channel as the channel refresh names it. */
typealias AppChannelItem = RayChannel

/** The channel with a fresh playable link from its provider (RayApiClient.refreshChannel). */
suspend fun RayApiClient.updateChannelStatus(channel: RayChannel): RayChannel = refreshChannel(channel) as RayChannel

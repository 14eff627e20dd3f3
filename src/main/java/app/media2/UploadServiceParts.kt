package app.media2

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import io.garronor.ray.RayUploadForegroundService
import io.garronor.ray.RayUploadJobService
import java.io.File
import java.nio.channels.FileChannel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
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

/** Kind 0 (ConnectionCheckCoroutine's channel check): the channel controls of a channel, read again from the store's file ([requestLock]), for its access check. */
class RayJobCoroutine(
    private val api: RayApiClient,
    private val store: ChannelControlStore,
    private val channel: RayChannel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = api.requestLock(store, listOf(channel), true)
}

/** A user-initiated job shows its transfer's notification while it runs (androidx.lifecycle.n0_2 kind 23). */
fun setJobNotification(service: JobService, params: JobParameters, id: Int, notification: Notification) {
    if (Build.VERSION.SDK_INT >= 34) {
        service.setNotification(params, id, notification, JobService.JOB_END_NOTIFICATION_POLICY_REMOVE)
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
 * [ManagedJob.start] under the names the job service gives its arguments, with the end the upload
 * services hand it (ActionDispatcher5 kinds 25/26, a Function0 of any result).
 */
fun ManagedJob.start(
    scope: CoroutineScope,
    cancel: JobSession,
    snapshotRegistration: CoroutineContext,
    onReplaySnapshot: Function0<*>,
): Boolean = start(scope, cancel, snapshotRegistration) { onReplaySnapshot.invoke() }

/** Opens the file read-write for its lock, owner-only (SyncUtils.openPrivateFileChannel). */
fun File.openPrivateFileChannel(): FileChannel = SyncUtils.openPrivateFileChannel(this)

/** Whether a failed request may be sent again: a timeout, too many requests, or a passing server error. */
fun ImportCounts.isRetryableStatus(status: Int): Boolean = status in setOf(408, 429, 500, 502, 503, 504)

/** A channel as the channel refresh names it. */
typealias AppChannelItem = RayChannel

/** The channel with a fresh playable link from its provider (RayApiClient.refreshChannel). */
suspend fun RayApiClient.updateChannelStatus(channel: RayChannel): RayChannel = refreshChannel(channel) as RayChannel

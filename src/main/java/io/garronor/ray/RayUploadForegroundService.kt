/*
 * Keeps a started Android service running while upload transfers proceed, with one TransferItem
 * per transfer id. onStartCommand checks the id and token from the intent, registers an item and
 * launches SessionCreateWorker on the IO scope. recoverService reuses or rebuilds the transfer's
 * task from the journal record it finds under the repository lock. It starts that task, or hands
 * the item to startRecovery when the task cannot run or fails. onDestroy marks every item finished
 * and cancels its task, and recoverService checks that flag after its suspending steps.
 */
package io.garronor.ray

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import app.codec.SwitchFunction
import app.media2.ActionDispatcher5
import app.media2.FlowStarter
import app.media2.JournalQuery
import app.media2.ProgressAction
import app.media2.SubtitleTask
import app.media2.RecordKind
import app.media2.RecordState
import app.media2.RecordStateUpdate
import app.media2.SessionCreateWorker
import app.media2.TransferCallback
import app.media2.TransferItem
import app.media2.UploadNotifications
import app.media2.controller
import app.media2.repository
import app.media2.journal
import app.media2.start
import app.media2.UploadOwner
import app.media2.UploadTransferRecord
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RayUploadForegroundService : Service() {

    /**
     * A SupervisorJob keeps one failing transfer coroutine from cancelling the others; the whole
     * scope is cancelled in onDestroy.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by transfer id, and cleared only in onDestroy; a second start for a registered id
     * launches no second worker.
     */
    val transfers = LinkedHashMap<Int, TransferItem>()
    /**
     * Only the keys are used, as notification ids to cancel in onDestroy.
     */
    val notificationIds = LinkedHashMap<Int, Any>()
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Overwritten by every start command; the stopSelfResult calls below use the parameter, not
     * this field.
     */
    var startId = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra yields -1, which fails the check below.
        val transferId = intent?.getIntExtra("transfer_id", -1) ?: -1
        val token = intent?.getStringExtra("transfer_token")
        this.startId = startId
        // Invalid request: the service stops itself only when no transfer is registered, so a bad
        // intent cannot end uploads in progress.
        if (transferId < 1 || token == null) {
            if (transfers.isEmpty()) {
                stopSelfResult(startId)
            }
            return Service.START_NOT_STICKY
        }
        val task = UploadNotifications.controller.findTransfer(transferId, token)
        // Accepted if the controller already knows the transfer, or by id alone: id 5 with no task
        // is refused, id 24001 with no task is accepted.
        val retryable = task != null || transferId >= 24001
        if (retryable) {
            // A redelivered or repeated intent for a tracked id keeps the existing item.
            if (transfers.containsKey(transferId)) {
                return Service.START_REDELIVER_INTENT
            }
            val item = TransferItem(transferId, token, retryable)
            item.task = task
            transfers[transferId] = item
            scope.launch { SessionCreateWorker(2, transferId, token, this@RayUploadForegroundService, item).run() }
            // START_REDELIVER_INTENT makes the system resend this intent after the process is
            // killed, which the duplicate check above absorbs.
            return Service.START_REDELIVER_INTENT
        }
        if (transfers.isEmpty()) {
            stopSelfResult(startId)
        }
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy(): Unit {
        transfers.values.forEach { item ->
            item.finished = true
            val session = item.session
            // A session whose ready flag is set gets full cleanup; otherwise the task is cancelled
            // with a reason.
            if (session != null && session.ready.get()) {
                item.task?.cancelWithCleanup(UploadNotifications.scope)
            } else {
                item.task?.cancelWithReason("service_destroyed", UploadNotifications.scope)
            }
        }
        transfers.clear()
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
        notificationIds.keys.forEach { id ->
            getSystemService(NotificationManager::class.java)?.cancel(id)
        }
        scope.cancel()
        super.onDestroy()
    }

    suspend fun recoverService(
        item: TransferItem,
    ) {
        try {
            var task = item.task
            // Only retryable items consult the journal; others rely on the task from the
            // controller alone.
            val repo = if (item.retryable) {
                UploadNotifications.repository(this).journal.value
            } else {
                null
            }
            task?.awaitJob()
            val activeRecord = if (repo != null) {
                repo.withLock(
                    JournalQuery(repo, item.id, item.token, 1),
                    true,
                ) as UploadTransferRecord?
            } else {
                null
            }

            // Proceeds when a journal record exists, or when there is no repository but a task
            // exists; a repository without a record falls to the else branch.
            if ((repo == null || activeRecord != null) && (task != null || activeRecord != null)) {
                val session = activeRecord?.let { activeRecord ->
                    (UploadOwner(requireNotNull(repo), activeRecord))
                }
                item.session = session
                // With no existing task a new one is started from the record, which the condition
                // above guarantees whenever task is null.
                val activeTask = task ?: UploadNotifications.controller.startTransfer(
                    requireNotNull(activeRecord),
                    true,
                    { SubtitleTask(this, requireNotNull(session), null, 6).invoke(null) },
                )
                item.task = activeTask

                // onDestroy may have run during the suspensions above, so the task just obtained
                // is cancelled and, if retryable, dropped from the controller.
                if (item.finished) {
                    activeTask.cancelWithCleanup(UploadNotifications.scope)
                    if (activeTask.retryable) {
                        UploadNotifications.controller.removeTransfer(item.id)
                    }
                    return
                }

                val callback = TransferCallback(ProgressAction(4))

                val accepted = activeTask.start(
                    scope,
                    callback,
                    session ?: EmptyCoroutineContext,
                    ActionDispatcher5(this, item, activeTask, session, 25),
                )

                // A start that is not accepted sends the item to recovery.
                if (!accepted) {
                    startRecovery(item)
                }
            } else {
                // A repository with no record for this id and token gets a SwitchFunction run
                // under its lock before the task is cancelled.
                if (repo != null && activeRecord == null) {
                    repo.withLock(SwitchFunction(item.id, item.token, 5), false)
                }
                val kind = RecordKind.CloudAudio
                task?.cancelWithReason("recovery_ended", UploadNotifications.scope)

                startRecovery(item)
            }
        } catch (e: CancellationException) {
            // After onDestroy the task was already cancelled there; the exception is rethrown so
            // coroutine cancellation still propagates.
            if (!item.finished) {
                item.task?.cancelWithReason("foreground_cancelled", UploadNotifications.scope)
            }
            throw e
        } catch (e: Exception) {
            // Any other failure cancels the task, marks a claimed record Failed, then hands off to
            // recovery.
            item.task?.cancelWithReason("foreground_recovery_failed", UploadNotifications.scope)
            val session = item.session
            if (session != null) {
                // Mark the claimed record as failed; errors here are ignored
                runCatching {
                    session.journal.withLock(
                        RecordStateUpdate(2, session.record, RecordState.Failed, session.journal),
                        true,
                    ) as Boolean
                }
            }
            startRecovery(item)
        }
    }

    fun startRecovery(
        item: TransferItem,
    ) {
        // Runs FlowStarter on the main thread in this service's scope, so it does not run once
        // onDestroy has cancelled that scope.
        scope.launch(
            Dispatchers.Main,
            block = FlowStarter(this, item, null, 3),
        )
    }
}

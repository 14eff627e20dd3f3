/*
 * Runs subtitle-creation uploads on Android. startTransfer validates the request and reconciles it
 * with the latest stored transfer of the same kind. It then creates a record, registers a live
 * transfer in the shared registry and passes it to runTransfer. runTransfer launches the work as a
 * persisted JobScheduler job (background on API 34+) or as a foreground service, both carrying the
 * transfer id and token, then waits under timeouts for it to start and finish. buildNotification
 * makes the ongoing notification whose cancel action sends that same id and token to the cancel
 * receiver.
 */
package app.media2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import androidx.core.app.NotificationCompat
import compat.JobSchedulerApi
import io.garronor.ray.MainActivity
import io.garronor.ray.R
import io.garronor.ray.RayAndroidApplication
import io.garronor.ray.RayUploadCancelReceiver
import io.garronor.ray.RayUploadForegroundService
import io.garronor.ray.RayUploadJobService
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

object UploadNotifications {
    private const val ChannelId = "ray_subtitle_uploads"

    @JvmField
    val transfers = TransferRegistry(0)

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun buildNotification(token: String, transferId: Int, context: Context): Notification {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // The channel is registered on every build; re-creating an existing channel id does not
        // duplicate it.
        val channel = NotificationChannel(ChannelId, "Ray", NotificationManager.IMPORTANCE_LOW)
        manager.createNotificationChannel(channel)
        // Localized strings come from the bundled UI locale files; any failure falls back to English.
        val localized = runCatching {
            val manifest = context.assets.open("ui-locales/index.json")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            val locales = JSONObject(manifest).getJSONArray("locales")
            val available = (0 until locales.length()).map { locales.getString(it) }
            val selected = context.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE)
                .getString("locale", "system") ?: "system"
            val device = context.resources.configuration.locales[0].toLanguageTag()
            // The stored preference defaults to "system" and is resolved against the device tag
            // and the locales listed in the manifest. The result is lowercased to form the file
            // name, so a tag "pt-BR" reads ui-locales/pt-br.json.
            val language = StringResources.resolveLanguageTag(selected, device, available)
                .lowercase(Locale.ROOT)
            JSONObject(
                context.assets.open("ui-locales/$language.json")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() },
            )
        }.getOrNull()

        // Using transferId as the request code keeps intents of different transfers apart;
        // FLAG_UPDATE_CURRENT makes a repeated id reuse one PendingIntent with fresh extras.
        val intent = PendingIntent.getActivity(
            context,
            transferId,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val cancel = PendingIntent.getBroadcast(
            context,
            transferId,
            Intent(context, RayUploadCancelReceiver::class.java)
                .putExtra("transfer_id", transferId)
                .putExtra("transfer_token", token),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return NotificationCompat.Builder(context, ChannelId)
            .setSmallIcon(R.drawable.ray_app_icon)
            .setContentTitle("Ray")
            .setContentText(
                localized?.optString("Creating subtitles")?.takeIf(String::isNotBlank)
                    ?: "Creating subtitles",
            )
            .setContentIntent(intent)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setLocalOnly(true)
            .addAction(
                0,
                localized?.optString("Cancel")?.takeIf(String::isNotBlank) ?: "Cancel",
                cancel,
            )
            .build()
    }

    @JvmStatic
    fun jobScheduler(context: Context): JobScheduler =
        JobSchedulerApi.namespaced(context.getSystemService(JobScheduler::class.java))

    @JvmStatic
    fun uploadServices(context: Context): UploadServices =
        (context.applicationContext as? RayAndroidApplication)?.uploadServices
            ?: UploadServices(context.applicationContext)

    suspend fun runTransfer(
        context: Context,
        background: Boolean,
        transfer: ActiveTransfer,
        repository: TransferRepository,
    ): TransferOutcome {
        val applicationContext = context.applicationContext
        try {
            try {
                // The job id equals the transfer id, which lets the finally block and
                // startTransfer cancel it by transfer id. Retries back off exponentially from 30
                // seconds.
                if (background && Build.VERSION.SDK_INT >= 34) {
                    val extras = PersistableBundle()
                    extras.putInt("transfer_id", transfer.id)
                    extras.putString("transfer_token", transfer.token)
                    val info = configureUploadJob(
                        JobSchedulerApi.prepareBuilder(
                            JobInfo.Builder(
                                transfer.id,
                                ComponentName(applicationContext, RayUploadJobService::class.java),
                            ).setExtras(extras),
                        )
                            .setPersisted(true)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setBackoffCriteria(30_000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL),
                    ).build()
                    if (jobScheduler(applicationContext).schedule(info) != JobScheduler.RESULT_SUCCESS) {
                        throw TransferStartException("schedule_refused", null)
                    }
                } else {
                    applicationContext.startForegroundService(
                        Intent(applicationContext, RayUploadForegroundService::class.java)
                            .putExtra("transfer_id", transfer.id)
                            .putExtra("transfer_token", transfer.token),
                    )
                }
            } catch (e: TransferStartException) {
                // Rethrown unchanged so the generic handler below does not rewrap
                // schedule_refused.
                throw e
            } catch (e: Exception) {
                // Any other launch failure, such as a refused foreground-service start, is
                // reported with only the exception's class name.
                throw TransferStartException("background_start_refused", e.javaClass.simpleName)
            }
            // Two deadlines apply: 120,000 ms for the transfer to report it started, then
            // 5,400,000 ms (90 minutes) for its result.
            withTimeout(120_000L) { transfer.awaitStarted() }
            return withTimeout(5_400_000L) { transfer.awaitResult() }
        } catch (e: TimeoutCancellationException) {
            // If the caller itself was cancelled this rethrows that cancellation, so only a
            // genuine deadline expiry becomes transfer_timeout.
            coroutineContext.ensureActive()
            throw TransferStartException("transfer_timeout", null)
        } finally {
            // Cleanup must run even when the caller was cancelled.
            withContext(NonCancellable + Dispatchers.IO) {
                // Release and job cancellation run on every exit: success, failure, timeout or
                // cancellation.
                repository.release(transfer.id)
                if (background && Build.VERSION.SDK_INT >= 34) {
                    jobScheduler(applicationContext).cancel(transfer.id)
                }
            }
        }
    }

    suspend fun startTransfer(
        context: Context,
        request: UploadRequest,
        background: Boolean,
        listener: UploadProgressListener,
    ): TransferOutcome {
        val applicationContext = context.applicationContext
        // Cloud audio references are checked before any repository work; a null account is
        // validated as an empty string, and failure raises code 24.
        if (request.kind == UploadKind.CloudAudio &&
            !CloudAudioReference(request.source, request.account ?: "").isValid()
        ) {
            throw UploadException(null, 24)
        }
        val repository = withContext(Dispatchers.IO) {
            uploadServices(applicationContext).transferRepository()
        }
        val existing = withContext(Dispatchers.IO) { repository.findLatest(request) }
        // A transfer of the same kind that belongs to another account is stopped first.
        if (existing != null && existing.kind == request.kind && existing.account != request.account) {
            withContext(Dispatchers.IO) { repository.markEnded(existing) }
            // Only a transfer still registered with the matching token is cancelled, with reason
            // login_ended. Waiting longer than 30 seconds throws a timeout out of startTransfer.
            val previous = transfers.find(existing.id, existing.token)
            if (previous != null) {
                previous.cancel("login_ended", scope)
                withTimeout(30_000L) { previous.awaitCancelled() }
            }
            if (Build.VERSION.SDK_INT >= 34) {
                // Cancelled by the stored transfer's id, which is also its job id.
                jobScheduler(applicationContext).cancel(existing.id)
            }
        }
        // The account check below makes this branch reuse only a same-account transfer, because
        // the other-account case was ended above.
        if (existing != null && existing.kind == request.kind) {
            val account = existing.account
            val status = existing.status
            if (account == request.account) {
                val active = transfers.find(existing.id, existing.token)
                if (active != null) {
                    // A running or completed transfer is joined rather than restarted. A completed
                    // one gets 30 seconds to hand over its result; a running one gets the
                    // repository's timeout for that record.
                    if (existing.isActive() || status == TransferStatus.Completed) {
                        val timeout = if (status == TransferStatus.Completed) {
                            30_000L
                        } else {
                            repository.timeoutFor(existing)
                        }
                        return awaitTransfer(active, timeout)
                    }
                    // A registered transfer that is neither active nor completed is given up to 30
                    // seconds to stop before a new record is created.
                    withTimeout(30_000L) { active.awaitStopped() }
                }
            }
        }
        // create may hand back an existing record (createdNow false), so the registry is checked
        // again before starting.
        val record = withContext(Dispatchers.IO) { repository.create(request) }
        val token = record.token
        val running = transfers.find(record.id, token)
        if (running != null) {
            return awaitTransfer(running, repository.timeoutFor(record))
        }
        val transfer = try {
            transfers.start(record, false, listener)
        } catch (e: Exception) {
            // If start threw but a transfer with this id and token is now registered, that
            // transfer is joined instead of failing.
            val started = transfers.find(record.id, token)
            if (started != null) {
                return awaitTransfer(started, repository.timeoutFor(record))
            }
            // Only a record created by this call is deleted, under NonCancellable so the cleanup
            // finishes even if the caller is cancelled.
            if (record.createdNow) {
                withContext(NonCancellable + Dispatchers.IO) { repository.remove(record) }
            }
            throw e
        }
        // The transfer is registered before launch so the service, job or cancel receiver can find
        // it by id and token.
        return runTransfer(applicationContext, background, transfer, repository)
    }
}

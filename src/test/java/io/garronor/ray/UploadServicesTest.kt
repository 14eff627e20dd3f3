package io.garronor.ray

import android.app.Application
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.media2.AudioDecoder
import app.media2.BillingUtils
import app.media2.RecordState
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.SessionInfo
import app.media2.TransferOutcome
import app.media2.UploadKind
import app.media2.UploadNotifications
import app.media2.UploadProgressListener
import app.media2.UploadRequest
import app.media2.UploadStopException
import io.garronor.ray.launcher.Jobs
import io.garronor.ray.launcher.Notifications
import io.garronor.ray.launcher.Services
import io.garronor.ray.launcher.ShadowJobNotification
import io.garronor.ray.launcher.ShadowJobTable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The upload services: UploadNotifications starts the foreground service up to API 33 and
 * schedules the upload job from API 34; the notification's Cancel stops the transfer. The transfer's
 * body is the test's own; the test signs in through the app's store first.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Config(shadows = [ShadowJobTable::class, ShadowJobNotification::class])
@RunWith(RobolectricTestRunner::class)
class UploadServicesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val caller = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val bodyStarted = CompletableDeferred<Unit>()
    private val bodyMayEnd = CompletableDeferred<Unit>()
    private val outcome = TransferOutcome(JSONObject().put("job_id", "job-1"), "upload-1", "audio.flac")
    private val body: UploadProgressListener = {
        bodyStarted.complete(Unit)
        bodyMayEnd.await()
        outcome
    }

    @After
    fun restore() {
        caller.cancel()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    private fun onApi(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    /** Signs in through the app's store; the upload is for that account's key and a video's audio. */
    private fun signedInUpload(): UploadRequest {
        val store = RayStore(app)
        val account = RayActivationSession("viewer@mail.example", "licence-viewer", null, null, null, null, null, null)
        val editor = store.prefs.edit()
        store.writeAccount(editor, account, false)
        editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(account), "token-viewer").commit()
        val owner = BillingUtils.sha256Hex(RayStore.accountKey(store.currentAccount()!!))
        return UploadRequest(UploadKind.CloudAudio, BillingUtils.sha256Hex("movie.mp4|audio:1"), owner)
    }

    private fun startUpload(): Deferred<TransferOutcome> {
        val request = signedInUpload()
        return caller.async { UploadNotifications.startTransfer(app, request, true, body) }
    }

    /** Lets the main looper run until [value] gives something, for at most 2000 rounds (at least 20 s, however slow the machine). */
    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        var rounds = 0
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(rounds++ < 2000) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    private fun <T> Deferred<T>.finished(): Deferred<T> = waitFor("the upload's end") { takeIf { it.isCompleted } }

    private fun journalRecords() =
        UploadNotifications.uploadServices(app).journal.value.withLock({ it.items.toList() }, false)

    @Test
    fun onApi33TheUploadRunsInTheForegroundServiceWithItsNotification() {
        onApi(33)
        val upload = startUpload()
        val intent = waitFor("the service start") { shadowOf(app).nextStartedService }
        assertEquals(RayUploadForegroundService::class.java.name, intent.component!!.className)
        val service = Services.start(app, intent) as RayUploadForegroundService
        waitFor("the transfer's body") { bodyStarted.takeIf { it.isCompleted } }
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(intent.getIntExtra("transfer_id", 0), shadowOf(service).lastForegroundNotificationId)
        assertEquals(listOf("Cancel"), notification.actions.map { it.title.toString() })
        // The journal holds the transfer while it runs.
        assertEquals(listOf(intent.getIntExtra("transfer_id", 0)), journalRecords().map { it.id })

        bodyMayEnd.complete(Unit)
        assertEquals(outcome, upload.finished().getCompleted())
        waitFor("the service to stop") { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(emptyList<Any>(), journalRecords())
    }

    @Test
    fun onApi34TheUploadIsAUserInitiatedJobThatShowsTheNotification() {
        onApi(34)
        val upload = startUpload()
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val job = waitFor("the job") { scheduler.allPendingJobs.singleOrNull() }
        assertEquals(RayUploadJobService::class.java.name, job.service.className)
        assertTrue(job.isUserInitiated && job.isPersisted)
        assertEquals(job.id, job.extras.getInt("transfer_id"))
        assertNull(shadowOf(app).peekNextStartedService())

        Jobs.run(app)
        waitFor("the transfer's body") { bodyStarted.takeIf { it.isCompleted } }
        // The job shows the transfer's notification while it runs.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        assertEquals(listOf("Cancel"), notifications.getNotification(job.id).actions.map { it.title.toString() })
        bodyMayEnd.complete(Unit)
        assertEquals(outcome, upload.finished().getCompleted())
        val service = Jobs.service(job.id)!!
        waitFor("the job's end") { shadowOf(service).isJobFinished.takeIf { it } }
        assertFalse(shadowOf(service).isRescheduleNeeded)
        assertEquals(emptyList<Any>(), scheduler.allPendingJobs)
    }

    @Test
    fun aSubtitleUploadAnswersThroughItsFrameOnceTheSuspendedTransferEnds() {
        onApi(33)
        val request = signedInUpload()
        val info = SessionInfo("Bearer token-viewer", request.source, RayStore.accountKey(RayStore(app).currentAccount()!!))
        // AudioDecoder.uploadSubtitle suspends with the transfer; the first commit's SuspendContinuation6 re-enters it.
        val upload = caller.async {
            suspendCoroutineUninterceptedOrReturn<Any?> { AudioDecoder().uploadSubtitle(UploadNotifications, app, info, false, body, it) }
        }
        Services.start(app, waitFor("the service start") { shadowOf(app).nextStartedService })
        waitFor("the transfer's body") { bodyStarted.takeIf { it.isCompleted } }

        bodyMayEnd.complete(Unit)
        assertEquals(outcome, upload.finished().getCompleted())
    }

    @Test
    fun theNotificationsCancelStopsTheTransfer() {
        onApi(33)
        val upload = startUpload()
        val service = Services.start(app, waitFor("the service start") { shadowOf(app).nextStartedService }) as RayUploadForegroundService
        waitFor("the transfer's body") { bodyStarted.takeIf { it.isCompleted } }

        Notifications.press(app, "Cancel")
        val stopped = upload.finished().getCompletionExceptionOrNull() as UploadStopException
        assertTrue(stopped.isStoppedByUser())
        assertEquals("Canceled", stopped.message)
        waitFor("the service to stop") { shadowOf(service).isStoppedBySelf.takeIf { it } }
        // Nothing is left to resume.
        assertEquals(emptyList<Any>(), journalRecords())
    }

    @Test
    fun anotherAccountsUploadOfTheSameSourceStopsTheRunningOne() {
        onApi(33)
        val first = startUpload()
        Services.start(app, waitFor("the service start") { shadowOf(app).nextStartedService })
        waitFor("the transfer's body") { bodyStarted.takeIf { it.isCompleted } }

        // The journal's lookup (OwnerOperationLoader kind 0) finds the live record of the first account.
        val other = UploadRequest(UploadKind.CloudAudio, signedInUpload().source, BillingUtils.sha256Hex("another account"))
        caller.async { UploadNotifications.startTransfer(app, other, true, body) }
        val stopped = first.finished().getCompletionExceptionOrNull() as UploadStopException
        assertEquals("login_ended", stopped.reason)
    }

    @Test
    fun theJournalIsKeptEncryptedAndRefusedOnceAltered() {
        val record = runBlocking { UploadNotifications.uploadServices(app).transferRepository().create(signedInUpload()) }
        val file = File(app.noBackupFilesDir, "ray-upload-transfers/records")
        val stored = file.readBytes()
        assertFalse(String(stored, Charsets.ISO_8859_1).contains(record.tag!!))
        assertEquals(listOf(record.id), journalRecords().map { it.id })

        stored[stored.size - 1] = (stored.last() + 1).toByte()
        file.writeBytes(stored)
        val refused = runCatching { journalRecords() }.exceptionOrNull() as UploadStopException
        assertEquals("recovery_record_invalid", refused.reason)
    }

    @Test
    fun aTransferLeftInTheJournalByAnEndedProcessFailsWhenTheServiceRestartsIt() {
        onApi(33)
        // A record the journal kept while no transfer of this process runs it (SubtitleTask kind 6).
        val record = runBlocking { UploadNotifications.uploadServices(app).transferRepository().create(signedInUpload()) }
        val intent = android.content.Intent(app, RayUploadForegroundService::class.java)
            .putExtra("transfer_id", record.id).putExtra("transfer_token", record.tag)
        val service = Services.start(app, intent) as RayUploadForegroundService
        waitFor("the service to stop") { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertEquals(listOf(RecordState.Failed), journalRecords().map { it.state })
    }
}

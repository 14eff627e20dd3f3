package app.media2

import android.app.job.JobInfo
import android.content.Context
import android.os.Build
import android.util.Base64
import app.support.TypedHolder
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * The upload services' container (RayAndroidApplication.uploadServices): the encrypted transfer
 * journal under noBackupFilesDir/ray-upload-transfers, made on first use, and the repository over
 * it and the running transfers. Its callers name the journal journal, transfers and transferJournal.
 */
class UploadServices(context: Context) {
    private val appContext: Context = context.applicationContext

    val journal: Lazy<TransferJournal> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TransferJournal(File(appContext.noBackupFilesDir, "ray-upload-transfers"), RayStore(appContext).uploadJournalCipher())
    }

    val transfers: Lazy<TransferJournal> get() = journal

    val transferJournal: Lazy<TransferJournal> get() = journal

    fun transferRepository(): TransferRepository = TransferRepository(journal.value, UploadNotifications.transfers)
}

/** The journal's key, made and kept in the app's store on first use. */
fun RayStore.uploadJournalCipher(): TypedHolder = synchronized(RayStore.LOCK) {
    val saved = prefs.getString("ray.upload.journal-key.v1", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
    val key = saved?.takeIf { it.size == 32 } ?: ByteArray(32).also {
        SecureRandom().nextBytes(it)
        check(prefs.edit().putString("ray.upload.journal-key.v1", Base64.encodeToString(it, Base64.NO_WRAP)).commit())
    }
    // TypedHolder's cipher kind (its number is not recorded; 27 is one the class uses for nothing else).
    TypedHolder(27, SecretKeySpec(key, "AES"))
}

/**
 * An upload the app asks for: its kind, its source (the SHA-256 of what is uploaded, in lowercase
 * hex) and the account it is for (the SHA-256 of the signed-in account's key; null while signed out).
 */
class UploadRequest(val kind: UploadKind, val source: String, val account: String?) {
    /** The execution id a new journal record of this request gets. */
    val detail: String = UUID.randomUUID().toString()
}

/** The journal's names for the request's account and source (OwnerOperationLoader). */
val UploadRequest.owner: String? get() = account
val UploadRequest.operation: String get() = source

/** A cloud audio source and its account, both SHA-256 digests in lowercase hex. */
class CloudAudioReference(private val source: String, private val account: String) {
    fun isValid(): Boolean = HEX_DIGEST.matches(source) && HEX_DIGEST.matches(account)

    private companion object {
        val HEX_DIGEST = Regex("[a-f0-9]{64}")
    }
}

/** The transfer's body: it uploads and answers with the backend's reply. */
typealias UploadProgressListener = suspend () -> TransferOutcome

/** What an upload answers: the backend's reply and the id and name of the upload. */
data class TransferOutcome(val body: JSONObject, val uploadId: String?, val uploadName: String?)

/** Why a transfer could not start or finish in time (schedule_refused, background_start_refused, transfer_timeout). */
typealias TransferStartException = UploadStopException

/** A transfer that runs in the registry. */
typealias ActiveTransfer = ManagedJob

val ManagedJob.id: Int get() = number
val ManagedJob.token: String? get() = name
/** The transfer's token as its journal record keeps it. */
val ManagedJob.payload: String get() = name.orEmpty()

/** Stops the transfer for [reason] (ManagedJob.cancelWithReason). */
fun ManagedJob.markStopped(reason: String, cleanupScope: CoroutineScope) = cancelWithReason(reason, cleanupScope)

/** Returns once the service has started the transfer; throws the stop reason if it was stopped first. */
suspend fun ManagedJob.awaitStarted() {
    startSignal.await()
}

/** The transfer's outcome, or its failure, or the reason it was stopped. */
suspend fun ManagedJob.awaitResult(): TransferOutcome = select {
    stopSignal.onAwait { outcome.await() }
    outcome.onAwait { it }
}

fun ManagedJob.cancel(reason: String, scope: CoroutineScope) = cancelWithReason(reason, scope)

suspend fun ManagedJob.awaitCancelled() = awaitJob()

suspend fun ManagedJob.awaitStopped() = awaitJob()

/** Joins a running transfer for at most [timeout] ms. */
suspend fun awaitTransfer(transfer: ActiveTransfer, timeout: Long): TransferOutcome = try {
    withTimeout(timeout) { transfer.awaitResult() }
} catch (e: TimeoutCancellationException) {
    coroutineContext.ensureActive()
    throw TransferStartException("transfer_timeout", null)
}

fun TransferRegistry.find(id: Int, token: String?): ManagedJob? = findTransfer(id, token)

/** Registers the transfer of [record], whose body is [listener]; its outcome completes the job's. */
fun TransferRegistry.start(record: UploadTransferRecord, retryable: Boolean, listener: UploadProgressListener): ManagedJob {
    lateinit var job: ManagedJob
    job = startTransfer(record, retryable) {
        try {
            job.outcome.complete(listener())
        } catch (e: Throwable) {
            job.outcome.completeExceptionally(e)
            throw e
        }
    }
    return job
}

/**
 * The host's side of a running transfer (ManagedJob.start's session): told when the transfer's job
 * was cancelled, [stop] for good or false when its record is left to be resumed.
 */
abstract class JobSession : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<JobSession>

    /** Found under its subclass's key too (StoppableConnector.Key). */
    @OptIn(ExperimentalStdlibApi::class)
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = getPolymorphicElement(key)

    @OptIn(ExperimentalStdlibApi::class)
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = minusPolymorphicKey(key)

    abstract fun cancel(stop: Boolean)
}

/**
 * The transfer records behind the running transfers: found, made, ended and removed in the journal,
 * and released from the registry when their caller is done.
 */
class TransferRepository(private val journal: TransferJournal, private val registry: TransferRegistry) {
    /** The newest record of the request's source, its account's or a live one of another account. */
    suspend fun findLatest(request: UploadRequest): UploadTransferRecord? = OwnerOperationLoader(journal, request, 0).load()

    /** Cancels the record while it is queued. */
    fun markEnded(record: UploadTransferRecord) {
        journal.withLock(JobRetryUpdater(journal, record.id, record.tag ?: "", 0), true)
    }

    fun timeoutFor(record: UploadTransferRecord): Long = journal.remainingMillis(record)

    /** The live record of this account's source, or a new one (TransferJournal.createRecord). */
    suspend fun create(request: UploadRequest): UploadTransferRecord = OwnerOperationLoader(journal, request, 1).load()!!

    fun remove(record: UploadTransferRecord) {
        journal.withLock({ records -> records.items.removeAll { it.id == record.id && it.tag == record.tag } }, true)
    }

    /** The caller is done with transfer [id]: it leaves the registry and its record the journal. */
    fun release(id: Int) {
        registry.removeTransfer(id)
        journal.withLock({ records -> records.items.removeAll { it.id == id } }, true)
    }
}

/** The upload services' names for the registry, its scope and the journal's container. */
val UploadNotifications.controller: TransferRegistry get() = transfers
val UploadNotifications.defaults: TransferRegistry get() = transfers
val UploadNotifications.transferScope: CoroutineScope get() = scope
val UploadNotifications.failureStatus: CoroutineScope get() = scope
val UploadNotifications.stopSource: CoroutineScope get() = scope

/** The ids of the transfers whose notification is up (CallerStopCleanup drops a stopped one). */
private val shownTransferNotifications: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
val UploadNotifications.activeNotifications: MutableSet<Int> get() = shownTransferNotifications

fun UploadNotifications.notificationManager(context: Context): android.app.NotificationManager =
    context.getSystemService(android.app.NotificationManager::class.java)!!

fun UploadNotifications.repository(context: Context): UploadServices = uploadServices(context)
fun UploadNotifications.getUploadRepository(context: Context): UploadServices = uploadServices(context)
fun UploadNotifications.forContext(context: Context): UploadServices = uploadServices(context)

/** The upload services' notifications under the name the foreground start calls them by. */
typealias NotificationHub = UploadNotifications

/** An upload job does not know how many bytes it will send (from API 28 the scheduler asks). */
fun configureUploadJob(builder: JobInfo.Builder): JobInfo.Builder =
    if (Build.VERSION.SDK_INT >= 28) AndroidApiCompat.newNetworkBytesUnknown(builder) else builder

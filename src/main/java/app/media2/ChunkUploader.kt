/*
 * Runs the final stage of a resumable upload: the completion request, local cleanup, status
 * reporting and cached per-part hashing. Every network call and status report first passes through
 * verifySession, which runs the active check and the caller's check callback, then matches the
 * owner and checks that no revoked marker exists. Ref holders are shared across these calls: a
 * start timestamp, a check callback and the session response. The journal JSONObject is mutated
 * and persisted before the parts file is removed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

/**
 * Returns the current credential only while it still belongs to [owner] and the owner has not
 * been revoked. Any other state is rejected with one generic error.
 */
internal fun verifySession(
    sessionProvider: () -> ServiceCredential,
    uploader: UploadStorage,
    checkRef: Ref.ObjectRef<() -> Unit>,
    owner: String,
): ServiceCredential {
    // The credential is fetched before the active check and the callback run, so each verification
    // calls all three.
    val credential = sessionProvider()
    uploader.checkActive()
    checkRef.element.invoke()
    if (credential.owner() == owner) {
        val root = uploader.root
        // A "revoked" marker in the owner's directory invalidates the session.
        if (!Files.exists(File(File(root, owner), "revoked").toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return credential
        }
    }
    // An owner mismatch and a present revoked marker both end here with the same code 24, so
    // callers cannot tell them apart.
    throw UploadException(null, 24)
}

/**
 * Sends the completion request for the upload. An I/O failure leaves the outcome unknown: it is
 * reported and null is returned.
 */
internal suspend fun CoroutineScope.completeUpload(
    startedAt: Ref.LongRef,
    uploader: UploadStorage,
    baseUrl: String,
    headers: Map<String, String>,
    sessionProvider: () -> ServiceCredential,
    checkRef: Ref.ObjectRef<() -> Unit>,
    owner: String,
    journal: JSONObject,
): HttpResponse? {
    // Verification precedes the timestamp, so a rejected session leaves startedAt unchanged.
    val credential = verifySession(sessionProvider, uploader, checkRef, owner)
    startedAt.element = uploader.clock()
    return try {
        val client = uploader.httpClient
        val url = baseUrl + "/complete"
        // Map plus lets caller-supplied headers replace credential headers that share a key.
        val requestHeaders = credential.headers + headers
        val body = JSONObject()
            .put("email_address", credential.emailAddress)
            .put("license_key", credential.licenseKey)
            .toString()
        val bytes = body.toByteArray(Charsets.UTF_8)
        client.send("POST", url, requestHeaders, bytes, null, 0L, 0L, 900000)
    } catch (error: CancellationException) {
        throw error
    } catch (error: IOException) {
        // reportStatus verifies the session again outside its runCatching, so a revoked session
        // here throws instead of returning null.
        reportStatus(uploader, journal, sessionProvider, checkRef, owner, "completion_response_unknown", emptyMap())
        null
    }
}

/**
 * Records the receipt in the journal, removes the parts file, reports acceptance and builds
 * the result.
 */
internal fun finishUpload(
    uploader: UploadStorage,
    journal: JSONObject,
    partsFile: File,
    journalFile: File,
    journalKey: ByteArray,
    sessionProvider: () -> ServiceCredential,
    checkRef: Ref.ObjectRef<() -> Unit>,
    owner: String,
    sessionResponse: Ref.ObjectRef<JSONObject>,
    completionResponse: JSONObject,
): UploadSession {
    val receipt = uploader.sanitizeReceipt(completionResponse)
    // The journal is marked completed and written before the parts file is deleted, so an
    // interruption in between leaves a completed journal beside a stale parts file.
    journal.put("receipt", receipt).put("phase", "completed")
    uploader.writeJournal(journalFile, journalKey, journal)
    if (Files.exists(partsFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
        // An existing path that isRegularFile rejects, or that cannot be deleted, raises the
        // storage error.
        if (!UploadStorage.isRegularFile(uploader, partsFile) || !partsFile.delete()) {
            UploadStorage.throwError("storage")
        }
        uploader.syncFile(journalFile)
    }
    // The session is re-checked after local cleanup and before onCompleted and the acceptance
    // report.
    verifySession(sessionProvider, uploader, checkRef, owner)
    uploader.onCompleted()
    val jobId = UploadStorage.getBoundedString(uploader, receipt, "job_id", 256)
    reportStatus(uploader, journal, sessionProvider, checkRef, owner, "accepted", mapOf("job_id" to jobId))
    val receiptCopy = uploader.sanitizeReceipt(receipt)
    // Quality and coverage come from the session response held in the Ref, not from the completion
    // response.
    val quality = UploadStorage.getBoundedString(uploader, sessionResponse.element, "quality", 128)
    val coverage = UploadStorage.getBoundedString(uploader, sessionResponse.element, "coverage", 128)
    return UploadSession(quality, coverage, receiptCopy)
}

/** Reports the upload phase with bounded identifiers; reporting failures are ignored. */
internal fun reportStatus(
    uploader: UploadStorage,
    journal: JSONObject,
    sessionProvider: () -> ServiceCredential,
    checkRef: Ref.ObjectRef<() -> Unit>,
    owner: String,
    phase: String,
    extra: Map<String, Any>,
) {
    // This check sits outside runCatching, so a failed verification escapes even though
    // event-sending failures are swallowed.
    verifySession(sessionProvider, uploader, checkRef, owner)
    val fields = mutableMapOf<String, Any>(
        "upload.resumable" to true,
        "upload.phase" to phase,
        "upload.client_upload_id" to UploadStorage.getBoundedString(uploader, journal, "client_upload_id", 36),
    )
    // The session id is added only when it is a String that passes isValidSessionId; otherwise the
    // key is left out.
    val sessionId = journal.opt("session_id") as? String
    if (sessionId != null) {
        val validId = if (uploader.isValidSessionId(sessionId)) sessionId else null
        if (validId != null) {
            fields["upload.session_id"] = validId
        }
    }
    runCatching {
        // Keys in extra replace base fields that share a name.
        uploader.reportEvent(fields + extra)
    }
}

/** Returns the hash of a 1-based part, computing and caching it on first use. */
internal suspend fun partHash(
    cache: MutableMap<Int, String>,
    uploader: UploadStorage,
    file: File,
    partSize: Long,
    fileSize: Long,
    partNumber: Int,
): String {
    // A cached hash is returned without comparing file, partSize or fileSize.
    val cached = cache[partNumber]
    if (cached != null) {
        return cached
    }
    // Int times Long yields Long. For example, partSize 5, fileSize 12 and part 3 give offset 10
    // and length min(5, 2) = 2.
    val offset = (partNumber - 1) * partSize
    val length = minOf(partSize, fileSize - offset)
    val hash = uploader.hashRange(file, offset, length)
    cache[partNumber] = hash
    return hash
}

internal fun persistJournal(uploader: UploadStorage, file: File, key: ByteArray, journal: JSONObject) {
    uploader.writeJournal(file, key, journal)
}

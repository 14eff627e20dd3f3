package app.media2

import android.content.Context
import android.util.Base64
import app.support.TypedHolder
import androidx.core.util.AtomicFile
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/*
 * What StudioQueueStore and FileSyncAction hand their work to: the queue's JSON (which they call on
 * AudioDecoder, the class R8 merged it into), the owner of a queue in the app's store (RayStore)
 * and the queue's key. The store's tasks are ActionBinding's kinds 1-4, the atomic file write
 * MultiActionLambda2's kind 9; the cipher is TypedHolder's.
 */

/**
 * The queue's rows as JSON: {"version":2,"jobs":[...]}. A blank text has no rows (null); anything
 * else that is not a queue of this version is refused.
 */
fun AudioDecoder.Companion.parseJobs2(text: String): List<StudioTvJob>? {
    if (text.isBlank()) return null
    try {
        val root = JSONObject(text)
        if (root.getInt("version") != 2) throw BatchRestoreException()
        val array = root.getJSONArray("jobs")
        val jobs = (0 until array.length()).map { jobFromJson(array.getJSONObject(it)) }
        if (jobs.map { it.id }.toSet().size != jobs.size) throw BatchRestoreException()
        return jobs
    } catch (error: JSONException) {
        throw BatchRestoreException()
    } catch (error: IllegalArgumentException) {
        throw BatchRestoreException()
    }
}

/** The queue's rows as the JSON [AudioDecoder.Companion.parseJobs2] reads. */
fun AudioDecoder.Companion.serializeJobs(jobs: List<*>?): String {
    val array = JSONArray()
    for (job in jobs.orEmpty()) array.put(jobToJson(job as StudioTvJob))
    return JSONObject().put("version", 2).put("jobs", array).toString()
}

private fun jobToJson(job: StudioTvJob): JSONObject = JSONObject()
    .put("id", job.id).put("title", job.title).put("detail", job.detail).put("uri", job.uri)
    .put("status", job.status.name).put("stage", job.stage).put("attempt", job.attempt)
    .put("plan", job.planFingerprint).put("completed", JSONArray(job.completedTargets.toList()))
    .put("outputs", JSONArray(job.outputs)).put("error", job.error).put("cancelled", job.cancelled)
    .put("remote_job_id", job.remoteJobId).put("retryable", job.retryable).put("paused", job.paused)
    .put("priority", job.priority).put("owner_token", job.ownerToken ?: JSONObject.NULL)
    .put("created_at_ms", job.createdAtMs).put("updated_at_ms", job.updatedAtMs)

private fun strings(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }

private fun jobFromJson(json: JSONObject): StudioTvJob = StudioTvJob(
    id = json.getString("id"),
    title = json.getString("title"),
    detail = json.getString("detail"),
    uri = json.getString("uri"),
    status = JobStatus2.valueOf(json.getString("status")),
    stage = json.getString("stage"),
    attempt = json.getInt("attempt"),
    planFingerprint = json.getString("plan"),
    completedTargets = strings(json.getJSONArray("completed")).toSet(),
    outputs = strings(json.getJSONArray("outputs")),
    error = json.getString("error"),
    cancelled = json.getBoolean("cancelled"),
    remoteJobId = json.getString("remote_job_id"),
    retryable = json.getBoolean("retryable"),
    paused = json.getBoolean("paused"),
    priority = json.getInt("priority"),
    ownerToken = if (json.isNull("owner_token")) null else json.getString("owner_token"),
    createdAtMs = json.getLong("created_at_ms"),
    updatedAtMs = json.getLong("updated_at_ms"),
)

/** Opens a file read-write for its lock, creating it owner-only; a link at the path is refused. */
fun SyncUtils.openPrivateFileChannel(file: File): FileChannel = FileChannel.open(
    file.toPath(),
    setOf<OpenOption>(StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS),
    PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")),
)

/**
 * The Studio owner of the signed-in account: the SHA-256 of its account key, and an epoch that
 * changes with its session token. None while signed out.
 */
fun RayStore.studioOwner(): RayAccountStateOwner? {
    val account = currentAccount() ?: return null
    val token = sessionToken(account) ?: return null
    return RayAccountStateOwner(
        accountKeyFor(account),
        UUID.nameUUIDFromBytes(token.toByteArray(Charsets.UTF_8)).toString(),
    )
}

/** Whether queue [id] belongs to [owner] and that owner is the signed-in one now. */
fun RayStore.ownsStudioQueue(id: String, owner: RayAccountStateOwner?): Boolean =
    matchesSelection(id, owner, lazyOf(this))

/**
 * The Studio queue's key (ActionDispatcher5 kind 22 opens the queue store with it), made and saved
 * on first use: the read, make and save under the store's lock.
 */
// Reading: kind 22's `loadStudioQueue(false)` hands StudioQueueStore its cipher (a TypedHolder); what a true flag would change no file tells.
fun RayStore.loadStudioQueue(@Suppress("UNUSED_PARAMETER") flag: Boolean): TypedHolder = synchronized(RayStore.LOCK) {
    val saved = prefs.getString("ray.studio.queue-key.v1", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
    val key = saved?.takeIf { it.size == 32 } ?: ByteArray(32).also {
        SecureRandom().nextBytes(it)
        check(prefs.edit().putString("ray.studio.queue-key.v1", Base64.encodeToString(it, Base64.NO_WRAP)).commit())
    }
    // TypedHolder's cipher kind (its number is not recorded; 27 is one the class uses for nothing else).
    TypedHolder(27, SecretKeySpec(key, "AES"))
}

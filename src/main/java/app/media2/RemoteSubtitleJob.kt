/*
 * Uploads a prepared audio track to a peer PC in checksummed chunks, asks that PC to generate SRT
 * subtitles from it, polls the job, and saves the returned subtitles to a cache file. run drives
 * the steps in a fixed order: prepare audio, open an upload, send chunks, mark the upload
 * complete, create the subtitle job, poll, then fetch the result. Progress goes to the send
 * callback, with the upload filling 0 to 0.35 and generation 0.36 to 0.95 before a final 1. Any
 * failure throws, and the finally block cancels the remote job or deletes the upload depending on
 * how far the run got.
 */
package app.media2

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.media2.NearbyProgressCallback as ProgressCallback

/**
 * Upload chunk size; the last chunk takes what remains, so a 5,242,880-byte file goes as
 * 2,097,152, 2,097,152 and 1,048,576 bytes.
 */
private const val ChunkBytes = 2_097_152
/**
 * Polling gives up after this many milliseconds (two hours), counted from just after the job is
 * created.
 */
private const val SubtitleTimeoutMillis = 7_200_000L

internal class RemoteSubtitleJob(
    private val context: Context,
    private val client: PeerClient,
    private val audioSource: String,
    private val audioExtractor: NearbyAudioPreparer,
    private val targetLanguage: String?,
    private val quality: String,
    private val coverage: String,
    private val send: ProgressCallback,
) {
    /**
     * Returns the written SRT file or throws; cancellation is checked between chunks, between
     * polls and before fetching the result.
     */
    suspend fun run(): File {
        val worker = client.worker
        val audio = withContext(Dispatchers.IO) {
            audioExtractor.prepare(audioSource, context)
        }
        // Created before the try so the finally block can still name this upload when deleting it.
        val uploadId = "upl_" + UUID.randomUUID().toString().replace("-", "").take(24)
        val clientRequestId = "remote_" + UUID.randomUUID().toString().replace("-", "")
        // Built up front but sent only after the upload is complete; quality "moonlight" or "fast"
        // becomes "fast", and any other value becomes "best".
        val requestBody = JSONObject()
            .put("upload_id", uploadId)
            .put("client_request_id", clientRequestId)
            .put("target", "local")
            .put("fallback_to_cloud", false)
            .put("target_language", targetLanguage ?: "auto")
            .put("quality", if (quality == "moonlight" || quality == "fast") "fast" else "best")
            .put("coverage", coverage)
            .put("format", "srt")
            .put("subtitle_source", "generate_from_audio")
            .toString()
        val requestBytes = requestBody.toByteArray(Charsets.UTF_8)
        // These two values tell cleanup what to undo: a job id means cancel the job, while a
        // finished transfer without one means delete the upload.
        var startedJobId: String? = null
        var transferStarted = false

        try {
            // An empty prepared file stops the run before any network request.
            if (audio.file.length() <= 0L) throw t0("The video has no usable audio track.")
            send("Sending audio to ${worker.name}", 0f)
            val audioName = if (audio.mimeType == "audio/mp4") "ray-audio.m4a" else "ray-audio.wav"
            val start = JSONObject()
                .put("upload_id", uploadId)
                .put("file_name", audioName)
                .put("size", audio.file.length())
            val started = client.request("POST", "/uploads", start.toString().toByteArray(Charsets.UTF_8))
            if (started.status !in 200..299) {
                throw t0(started.errorMessage("The PC could not receive audio."))
            }
            // The PC may already hold part of this upload, so its next_offset is where sending
            // resumes; a missing value becomes -1 and is rejected below.
            var offset = started.json()?.optLong("next_offset", -1L) ?: -1L
            if (offset !in 0L..audio.file.length()) {
                throw t0("The PC returned an invalid upload offset.")
            }

            BufferedInputStream(FileInputStream(audio.file), 8192).use { input ->
                var toSkip = offset
                // Skip loops because skip may move fewer bytes than asked; a zero result means the
                // file is shorter than expected.
                while (toSkip > 0L) {
                    val skipped = input.skip(toSkip)
                    if (skipped <= 0L) throw t0("The prepared audio changed during upload.")
                    toSkip -= skipped
                }
                while (offset < audio.file.length()) {
                    currentCoroutineContext().ensureActive()
                    val requestedBytes = minOf(ChunkBytes.toLong(), audio.file.length() - offset).toInt()
                    val bytes = ByteArray(requestedBytes)
                    var filled = 0
                    // read may return fewer bytes than requested, so this fills the whole chunk
                    // before hashing it.
                    while (filled < requestedBytes) {
                        val read = input.read(bytes, filled, requestedBytes - filled)
                        if (read < 0) throw t0("The prepared audio changed during upload.")
                        filled += read
                    }
                    // Lower-case hex SHA-256 of exactly the bytes being sent, passed in a header
                    // so the PC can check each chunk.
                    val digest = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
                    val chunk = client.request(
                        "POST",
                        "/uploads/$uploadId/chunks?offset=$offset",
                        bytes,
                        "application/octet-stream",
                        mapOf("X-Ray-Chunk-Sha256" to digest),
                    )
                    val next = chunk.json()?.optLong("next_offset", -1L) ?: -1L
                    // A 409 still counts when next_offset is valid, so a chunk the PC already
                    // holds lets the upload move on.
                    val accepted = chunk.status in 200..299 || chunk.status == 409
                    // next must advance by at most this chunk: from offset 0 with a 2,097,152-byte
                    // chunk, any next from 1 to 2,097,152 passes, and a partial acceptance resends
                    // the rest.
                    if (!accepted || next !in 0L..audio.file.length() || next <= offset || next > offset + bytes.size) {
                        throw t0(chunk.errorMessage("Audio transfer to the PC failed."))
                    }
                    offset = next
                    // Sending half the file reports 0.5 × 0.35 = 0.175.
                    send("Sending audio to ${worker.name}", (offset.toFloat() / audio.file.length()).coerceIn(0f, 1f) * 0.35f)
                }
            }

            val completed = client.request("POST", "/uploads/$uploadId/complete", "{}".toByteArray(Charsets.UTF_8))
            if (completed.status !in 200..299 || completed.json()?.optBoolean("complete") != true) {
                throw t0(completed.errorMessage("The PC could not finish receiving audio."))
            }
            // Set only after the PC confirms the upload is complete.
            transferStarted = true

            val createdResult = client.request("POST", "/subtitles", requestBytes)
            val createdId = createdResult.json()?.optString("job_id")
                ?.takeIf(PeerProtocol::validId)
            // Stored before the status check so cleanup can cancel a created job even when the
            // response was not a success; ids failing PeerProtocol.validId become null.
            startedJobId = createdId
            if (createdResult.status !in 200..299 || createdId == null) {
                throw t0(createdResult.errorMessage("The PC could not start subtitle generation."))
            }

            val deadline = System.currentTimeMillis() + SubtitleTimeoutMillis
            // The sequence keeps yielding until the deadline and any stops at the first poll
            // returning true, so done is false only when time runs out; because any is inline, the
            // lambda may call suspend functions.
            val done = sequence {
                while (System.currentTimeMillis() < deadline) yield(Unit)
            }.any {
                currentCoroutineContext().ensureActive()
                val polled = client.request("GET", "/jobs/$createdId")
                if (polled.status !in 200..299) {
                    throw t0(polled.errorMessage("The PC subtitle job stopped responding."))
                }
                val status = polled.json()?.optString("status")
                if (status == "completed") return@any true
                if (status == "failed" || status == "canceled") {
                    throw t0(polled.errorMessage("The PC could not create subtitles for this audio."))
                }
                val percent = polled.json()?.optDouble("progress", 0.0) ?: 0.0
                // Percent 0 to 100 maps onto 0.36 to 0.95, so 50 percent reports 0.36 + 50 ×
                // 0.0059 = 0.655.
                send("Creating subtitles on ${worker.name}", 0.36f + percent.toFloat().coerceIn(0f, 100f) * 0.0059f)
                delay(1_500)
                false
            }
            if (!done) throw t0("The PC subtitle job timed out. Retry this video.")

            currentCoroutineContext().ensureActive()
            val result = client.request("GET", "/jobs/$createdId/result")
            // An empty body counts as a failure even with a success status.
            if (result.status !in 200..299 || result.bytes.isEmpty()) {
                throw t0(result.errorMessage("The PC did not return subtitles."))
            }
            // Only checks that the UTF-8 text contains at least one SRT timing arrow; nothing else
            // is parsed.
            if (!String(result.bytes, Charsets.UTF_8).contains("-->")) {
                throw t0("The PC returned an invalid subtitle file.")
            }
            // A random name keeps outputs from separate runs apart in the cache directory.
            val output = File(context.cacheDir, "ray-nearby-${UUID.randomUUID()}.srt")
            FileOutputStream(output).use { it.write(result.bytes) }
            send("Subtitles ready", 1f)
            return output
        } finally {
            // Runs on every exit path, even when the caller was cancelled.
            withContext(NonCancellable + Dispatchers.IO) {
                // Whenever a job id was recorded, two cancel requests are made, with a 500 ms
                // pause after the first if it did not succeed; runCatching turns request errors
                // into false so cleanup never replaces the result or the original exception.
                if (!startedJobId.isNullOrBlank()) {
                    repeat(2) { attempt ->
                        val canceled = runCatching {
                            client.request("POST", "/jobs/$startedJobId/cancel").status in 200..299
                        }.getOrDefault(false)
                        if (!canceled && attempt == 0) delay(500)
                    }
                } else if (transferStarted) {
                    // Only the upload is removed here, since no job id was recorded; errors are
                    // swallowed the same way.
                    runCatching { client.request("DELETE", "/uploads/$uploadId") }
                }
            }
        }
    }
}

/*
 * Uploads one encoded audio chunk of a live session and returns the server's parsed
 * acknowledgement for that chunk's sequence. The chunk is first checked against the session
 * limits. A JSON manifest then describes the chunk, its no-speech coverage and any discontinuity
 * at its start. Manifest and FLAC bytes are packed into one multipart body, built once and posted
 * again on each retry. The loop stops early on cancellation or on a provider error marked not
 * retryable.
 */
package app.media2

import app.media2.live.delay
import app.media2.live.executeRequest
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException

internal suspend fun uploadAudioChunk(
    chunk: LiveAudioChunk,
    session: LiveCloudSession,
    client: LiveSubtitleClient,
    requestId: String,
    liveState: LivePlaybackState,
): LiveAckResult {
    val audio = chunk.flac
    val startMs = chunk.startMs
    val endMs = chunk.endMs
    // Both checks throw IllegalArgumentException before any body is built or request sent when the
    // chunk is too long or too large for the session.
    require(endMs - startMs <= session.limits.maxChunkMs)
    require(audio.size <= session.limits.maxChunkBytes)
    // The multipart boundary is derived from the request id.
    val boundary = "ray-live-" + MessageDigest.getInstance("SHA-256")
        .digest(requestId.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
        .take(40)
    // Manifest values outside their range are clamped, so a pause of 3500 ms is sent as 2000 and a
    // speech ratio of 1.3 as 1.0; the "part" name must match the form field name written for the
    // audio below.
    val manifest = JSONObject()
        .put("tune_id", 1)
        .put("tune_hint", JSONObject.NULL)
        .put("chunks", JSONArray().put(
            JSONObject()
                .put("seq", chunk.sequence)
                .put("period", chunk.period)
                .put("track_generation", 0)
                .put("start_ms", startMs)
                .put("end_ms", endMs)
                .put("core_start_ms", chunk.coreStartMs)
                .put("core_end_ms", chunk.coreEndMs)
                .put("boundary_in", chunk.boundaryIn)
                .put("boundary_out", chunk.boundaryOut)
                .put("pause_after_ms", chunk.pauseAfterMs.coerceIn(0, 2_000))
                .put("speech_ratio", chunk.speechRatio.coerceIn(0.0, 1.0))
                .put("codec", "flac")
                .put("bytes", audio.size)
                .put("sha256", chunk.hashLazy.value)
                .put("part", "audio-" + chunk.sequence)
        ))
        .put("coverage", JSONArray().apply {
            // Each no-audio span becomes one no_speech entry; with no spans the array is sent
            // empty.
            chunk.noAudioCoverage.forEach { coverage ->
                put(JSONObject()
                    .put("key", coverage.key)
                    .put("start_ms", coverage.startMs)
                    .put("end_ms", coverage.endMs)
                    .put("kind", "no_speech"))
            }
        })
        .put("discontinuities", JSONArray().apply {
            // The key joins period and start, e.g. period 3 starting at 12000 ms gives
            // "period-t1-p3-12000".
            if (chunk.discontinuityAtStart) {
                put(JSONObject()
                    .put("key", "period-t1-p" + chunk.period + "-" + startMs)
                    .put("at_ms", startMs)
                    .put("kind", chunk.discontinuityKind)
                    .put("track_generation", 0))
            }
        })
        .put("skipped", JSONArray())
        .toString()
    // The buffer is presized to manifest plus audio plus 512 bytes for the part headers and
    // boundaries.
    val body = MultipartBody(boundary, ByteArrayOutputStream(manifest.toByteArray().size + audio.size + 512).apply {
        write("--$boundary\r\n")
        write("Content-Disposition: form-data; name=\"manifest\"\r\n")
        write("Content-Type: application/json\r\n\r\n")
        write(manifest.toByteArray())
        write("\r\n--$boundary\r\n")
        write("Content-Disposition: form-data; name=\"audio-" + chunk.sequence + "\"; filename=\"audio-" + chunk.sequence + ".flac\"\r\n")
        write("Content-Type: audio/flac\r\n\r\n")
        write(audio)
        // The final boundary carries a trailing "--" to close the multipart body.
        write("\r\n--$boundary--\r\n")
    }.toByteArray())
    // Up to four attempts; errors marked as not retryable end the upload at once.
    var lastError: Throwable? = null
    for (attempt in 0 until 4) {
        // Cancellation is checked before every attempt; this check sits outside the try, so it
        // propagates directly.
        currentCoroutineContext().ensureActive()
        try {
            val response = client.executeRequest(
                CloudRequestKind.Upload,
                method = "POST",
                url = session.chunksUrl,
                headers = client.buildPlaybackHeaders(
                    session.accessToken,
                    liveState,
                ) + mapOf(
                    "Content-Type" to "multipart/form-data; boundary=${body.boundary}",
                    "X-Ray-Client-Request-Id" to requestId,
                    "X-Ray-Client-Attempt" to (attempt + 1).toString(),
                ),
                bodyBytes = body.body,
                firstByteTimeoutMs = 60_000,
            )
            // The first response that parses is returned; a JSON or parse failure is caught below
            // and retried like a network error.
            return parseLiveAckResponse(
                JSONObject(response.body),
                chunk.sequence,
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown at once so it is neither recorded as an error nor retried.
            throw error
        } catch (error: Throwable) {
            lastError = error
            if (error is ProviderException && !error.retryable) throw error
            // Attempts 0 to 2 wait for a delay computed from the attempt and error; the fourth
            // attempt fails without waiting.
            if (attempt < 3) DelayHelper.delay(DelayHelper.retryDelayMs(attempt, error))
        }
    }
    // After four failed attempts the last recorded error is thrown.
    throw lastError ?: IOException("Ray Cloud could not receive this part of the channel audio.")
}

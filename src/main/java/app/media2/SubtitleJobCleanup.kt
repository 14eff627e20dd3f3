/*
 * Tears down a subtitle upload by talking to a worker API. If the remote flag is set and no job id
 * is known, it first posts the payload to obtain one, then deletes the job and finally deletes the
 * upload, calling cleanup at the end. The shared refs let the caller see any job id obtained here.
 */
package app.media2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun subtitleJobCleanup(
    remoteFlag: Ref.BooleanRef,
    jobId: Ref.ObjectRef<String?>,
    tracker: NearbyClient,
    onFinished: PreparedCloudAudio,
    apiClient: WorkerRequestSender,
    payload: ByteArray,
    uploadId: String,
) {
    // A failed request, a missing field or an id rejected by isValidId all leave the job id null,
    // which skips job deletion.
    if (remoteFlag.element && jobId.element == null) {
        jobId.element = runCatching { apiClient.send("POST", "/subtitles", payload) }.getOrNull()
            ?.json?.optString("job_id")?.takeIf { tracker.isValidId(it) }
    }
    jobId.element?.let { id ->
        for (attempt in 0 until 2) {
            val resp = runCatching { apiClient.send("DELETE", "/jobs/$id") }.getOrNull()
            if (resp == null || resp.status != 202) break
        }
    }
    // Retries while the upload is still locked (409), waiting a second between attempts
    try {
        // The upload DELETE is attempted at most three times, waiting about two seconds in total.
        for (attempt in 0 until 3) {
            val resp = runCatching { apiClient.send("DELETE", "/uploads/$uploadId") }.getOrNull()
            if (resp == null || resp.status != 409) break
            delay(1000)
        }
    } finally {
        // Cleanup runs even if the delay is cancelled, though not if the job deletion above
        // throws.
        onFinished.cleanup()
    }
}

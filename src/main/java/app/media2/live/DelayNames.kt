package app.media2.live

import app.media2.DelayHelper
import app.media2.Endpoint
import app.media2.LiveResponse
import app.media2.LiveSubtitleClient
import app.media2.executeRequest as executeLiveRequest

/**
 * Waits [ms] between live upload attempts, checking for cancellation. It stands in its own package
 * so that DelayHelper's own calls to kotlinx.coroutines.delay are not taken for it.
 */
suspend fun DelayHelper.delay(ms: Long) = awaitDelay(ms)

/** executeRequest as AudioUploadCoroutine names its arguments. */
suspend fun LiveSubtitleClient.executeRequest(
    endpoint: Endpoint,
    method: String,
    url: String,
    headers: Map<String, String>,
    bodyBytes: ByteArray?,
    firstByteTimeoutMs: Int,
): LiveResponse = executeLiveRequest(endpoint, method, url, headers, body = bodyBytes, timeoutMs = firstByteTimeoutMs)


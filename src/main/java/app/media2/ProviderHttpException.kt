/*
 * An IOException whose message is chosen from the HTTP status code. The status, retryAfter, detail
 * and resourceKind stay readable as fields after it is caught.
 */
package app.media2

import java.io.IOException
import java.net.HttpURLConnection

class ProviderHttpException(val statusCode: Int, val retryAfter: Long?, val detail: String?, val resourceKind: String) : IOException(
    when (statusCode) {
        /**
         * 401 and 403 share one message, and so do 404 and 410. Every 5xx code shares another. Any
         * other code, such as 418, gets the generic text naming that code.
         */
        HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN ->
            "This channel provider did not authorize subtitle processing. Refresh or re-add the source, then try again."
        HttpURLConnection.HTTP_NOT_FOUND, 410 ->
            "This channel stream is no longer available from its provider. Refresh the source, then try again."
        429 -> "This channel provider is temporarily limiting requests. Wait a moment, then retry live subtitles."
        in 500..599 -> "This channel provider is temporarily unavailable. Retry live subtitles in a moment."
        else -> "The channel provider returned HTTP $statusCode."
    },
)

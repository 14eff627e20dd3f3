/*
 * An IOException for a live subtitle session that has ended. The stalled-progress message is used
 * when code is LIVE_FINALIZATION_STALLED or endedReason is pipeline_stalled; any other case gets
 * the session-ended message.
 */
package app.media2

import java.io.IOException

internal class LiveSubtitleException(
    val code: String,
    val endedReason: String?,
    val backendRetryable: Boolean?,
    val metadata: Map<String, Any>,
    val requestId: String?,
) : IOException(
        if (code == "LIVE_FINALIZATION_STALLED" || endedReason == "pipeline_stalled") {
            "Live subtitles stopped making progress. Retry subtitles in a moment."
        } else {
            "This live subtitle session ended. Start it again to continue."
        },
    ) {
    // Starts from metadata and then adds each non-null field under its own key, so a metadata
    // entry named live.ended_reason is replaced by a non-null endedReason.
    fun toAttributes(): Map<String, Any> =
        buildMap {
            putAll(metadata)
            endedReason?.let { put("live.ended_reason", it) }
            backendRetryable?.let { put("live.backend_retryable", it) }
            requestId?.let { put("http.request_id", it) }
        }
}

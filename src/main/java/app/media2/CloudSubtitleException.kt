/*
 * Turns a failed cloud subtitle request into an exception whose user-facing message comes from the
 * backend code first and from the HTTP status only when that code is null or unrecognised. The
 * status, code, retry hint, operation and request id stay on the exception as fields, and
 * toLogFields turns some of them into a map for logging.
 */
package app.media2

import kotlin.math.ceil

/**
 * The message is fixed once, when the exception is built. For RETRY_RATE_LIMITED, a
 * retryAfterSeconds of 30 gives "about 30 seconds", while null gives the generic wait text.
 */
class CloudSubtitleException(
    val statusCode: Int,
    val backendCode: String?,
    val retryAfterSeconds: Long?,
    val operation: RequestType,
    val requestId: String?
) : IllegalStateException(
    when (backendCode) {
        "RETRY_RATE_LIMITED" -> retryAfterSeconds?.let {
            "This video was retried recently. Try again in about ${ceil(it.toDouble()).toInt()} seconds."
        } ?: "This video was retried recently. Please wait before trying again."
        "CLOUD_DAILY_VIDEO_LIMIT_REACHED" ->
            "Your Tessel Hub allowance has been used for this period. Review Usage in Settings."
        "CAPACITY_UNAVAILABLE" -> "Tessel Hub is at capacity right now. Please try again shortly."
        "RETRY_REQUEST_ID_REQUIRED" ->
            "Tessel could not validate this retry. Please start a new retry action."
        "MODE_UNAVAILABLE" ->
            "That Tessel Hub subtitle mode is no longer available. Please choose an available mode."
        "SOURCE_SUBTITLE_NOT_READY", "SUBTITLE_NOT_READY" ->
            "The subtitles are not ready yet."
        "JOB_NOT_FOUND" ->
            "Tessel Hub could not find this subtitle job. You can safely start it again."
        "CONTENT_ACCESS_DENIED" ->
            "This subtitle token belongs to different media, so Tessel Hub refused access."
        "TOO_MANY_UPLOAD_SESSIONS" ->
            "Tessel Hub has too many open subtitle uploads for this account. Try again shortly; contact Tessel Support if it continues."
        "SUBTITLE_UPLOAD_IN_PROGRESS" ->
            "This subtitle import is already being received. Tessel will keep waiting for it."
        "SUBTITLE_FILE_TOO_LARGE", "SUBTITLE_TOO_MANY_CUES" ->
            "This subtitle track exceeds Tessel Hub's 2 MB or 20,000-cue limit."
        "INVALID_LAYOUT" -> "This build requested an unsupported subtitle layout."
        "AUTHENTICATION_REQUIRED" ->
            "Sign in to Tessel again before cloud subtitles can continue."
        "INVALID_ACCESS_TOKEN" ->
            "Cloud subtitle access expired. Start again to renew access to this video."
        "SOURCE_MEDIA_TOO_LARGE" ->
            "The extracted audio exceeds Tessel Hub's 2 GB timing-repair limit."
        "SUBTITLE_SYNC_LOW_CONFIDENCE", "SUBTITLE_SYNC_INSUFFICIENT_SPEECH" ->
            "Tessel could not verify a timing correction from this audio. The original subtitle track is unchanged."
        "SUBTITLE_SYNC_NON_GLOBAL_RESULT" ->
            "This subtitle track may be for a different cut of the video. Tessel could not safely fix its timing."
        else -> when (statusCode) {
            // 401 and 403 share the sign-in advice. Every other status, including a non-error one,
            // gets the generic retry text with its number.
            401, 403 ->
                "Tessel Hub denied this subtitle request (HTTP $statusCode). Sign in again; if it continues, contact Tessel support."
            else -> "Tessel Hub subtitle processing failed (HTTP $statusCode). Please try again."
        }
    }
) {
    // Builds an authentication failure with status 401 and no retry hint or request id, so the
    // message is always the sign-in text.
    constructor(operation: RequestType = RequestType.Unknown) : this(
        401, "AUTHENTICATION_REQUIRED", null, operation, null
    )

    // buildMap keeps insertion order, so operation and http_status always come first.
    // retryAfterSeconds is never logged.
    fun toLogFields(): Map<String, Any> = buildMap {
        put("operation", operation.label)
        put("http_status", statusCode)
        // The optional keys are added only when logValueOrNull returns non-null for their value.
        logValueOrNull(backendCode)?.let { put("backend_code", it) }
        logValueOrNull(requestId)?.let { put("request_id", it) }
    }
}

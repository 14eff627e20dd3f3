package app.media2

import java.io.IOException

/**
 * How a live subtitle session ended, as the cue page reports it (terminal_error.code, or
 * LIVE_SESSION_ENDED when the service gives none; ended_reason; whether retrying may help; the
 * page's diagnostics; the service's request id). The pipeline throws it to end the session.
 */
class LiveSessionError(
    val code: String,
    val endedReason: String?,
    val retryable: Boolean?,
    val diagnostics: Map<String, Any?>,
    val requestId: String?,
) : IOException("Live subtitles ended ($code). Retry subtitles to start a new session.")

typealias LiveSessionException = LiveSessionError

typealias LiveTermination = LiveSessionError

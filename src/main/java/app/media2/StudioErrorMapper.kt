/*
 * Turns an exception into an updated Studio job or queue state, with `caseIndex` choosing which.
 * The job case picks the next status, caps the detail text and derives the cancelled flag from the
 * error type and the job's URI. The queue case chooses between the exception's own message and a
 * fixed storage warning.
 */
package app.media2

import java.net.URI

/**
 * The error captured at construction is applied to every value this callback receives.
 */
class StudioErrorMapper(
    @JvmField val error: Exception,
    @JvmField val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val job = value as StudioTvJob
                val status = job.status
                val status2 = JobStatus2.Dubbing

                // A job that failed while in `Dubbing` becomes `NeedsReview`; any other status
                // becomes `Failed`.
                val jobStatus2 = if (status == status2) JobStatus2.NeedsReview else JobStatus2.Failed
                // The detail is capped at 8192 characters; a null message uses the fallback text.
                val detail = (error.message ?: "Vela Hub could not finish this Studio job.").take(8192)

                // True only for non-`Dubbing` jobs whose error is one of the five listed types and
                // whose URI has scheme content and a non-blank authority. For example, a
                // `NetworkError` with a content-scheme URI that has an authority gives true, while
                // a file-scheme URI gives false. A URI that fails to parse also counts as false.
                val isContentUriError: Boolean = if (status == status2) {
                    false
                } else {
                    val uri = job.uri
                    if (
                        error is NetworkError
                        || error is TimeoutError
                        || error is UnsupportedAudioFormatException
                        || error is AuthError
                        || error is DecodeError
                    ) {
                        runCatching {
                            val uri2 = URI(uri)
                            uri2.scheme.equals("content", ignoreCase = true) &&
                                uri2.rawAuthority.let { it != null && !it.isBlank() }
                        }.getOrDefault(false)
                    } else {
                        false
                    }
                }

                // The copy always clears `remoteJobId` and sets the same title, whatever the
                // error.
                return job.copy(
                    status = jobStatus2,
                    title = "Couldn’t finish Studio job",
                    detail = detail,
                    cancelled = isContentUriError,
                    remoteJobId = ""
                )
            }

            else -> {
                val state = value as QueueState
                // A full-storage error only replaces the message with the exception's text; any
                // other error sets both `restoreError` and `message` to the fixed warning.
                return if (error is StorageFullException) {
                    state.copy(message = error.message)
                } else {
                    state.copy(
                        restoreError = "Vela couldn’t save the Studio queue. Check available storage before leaving this screen.",
                        message = "Vela couldn’t save the Studio queue. Check available storage before leaving this screen."
                    )
                }
            }
        }
    }
}

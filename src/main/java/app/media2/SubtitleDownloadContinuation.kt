/*
 * Bundles five suspend callbacks used around subtitle and source fetching; the constructor used
 * sets resumeKind, and receiver and payload hold that kind's inputs. Kind 0 reports a
 * waiting-for-publication progress step and logs a warning. Kinds 1 and 2 start source or browse
 * work with a fixed attempt count. Kind 3 pairs an attempt number with a block's result. Kind 4
 * supplies a JSON object for each attempt.
 */
package app.media2

import app.media2.VideoSourceRequest as AudioExtractor
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import kotlinx.coroutines.coroutineScope

class SubtitleDownloadContinuation : suspend (Any?) -> Any? {
    val resumeKind: Int
    val attempts: Int
    val receiver: Any?
    val payload: Any?

    constructor(onProgress: suspend (SubtitleProgress) -> Unit, jobId: Ref.ObjectRef<*>) {
        resumeKind = 0
        attempts = 0
        receiver = onProgress
        payload = jobId
    }

    constructor(extractor: AudioExtractor, source: String, attempts: Int) {
        resumeKind = 1
        this.attempts = attempts
        receiver = extractor
        payload = source
    }

    constructor(attempts: Int, request: BrowseRequest, source: String) {
        resumeKind = 2
        this.attempts = attempts
        receiver = request
        payload = source
    }

    constructor(attempts: Int, block: suspend (Int) -> Any?) {
        resumeKind = 3
        this.attempts = attempts
        receiver = block
        payload = null
    }

    constructor(json: JSONObject, fetch: suspend (Int) -> Any?) {
        resumeKind = 4
        attempts = 0
        receiver = fetch
        payload = json
    }

    override suspend fun invoke(arg: Any?): Any? {
        when (resumeKind) {
            0 -> {
                // The argument is the number of read attempts made so far.
                val attempt = (arg as Number).toInt()
                val jobId = payload as Ref.ObjectRef<*>
                val onProgress = receiver as suspend (SubtitleProgress) -> Unit
                // jobId.element must be a String because it becomes the progress message; the same
                // value is logged as job_id.
                onProgress(SubtitleProgress(JobStage.Downloading, progress = null, message = jobId.element as String))
                Analytics.recordWarning(
                    message = "Waiting for subtitle publication",
                    attributes = mapOf(
                        "job_id" to jobId.element,
                        "operation" to "subtitle_download",
                        "output.read_attempts" to attempt,
                    ),
                )
                return Unit
            }
            1 -> {
                // In this kind, attempts reaches the fetch only through the StreamChunkReader
                // built here.
                return HandoffClient.fetchSourceAsync(
                    receiver as AudioExtractor,
                    payload as String,
                    null,
                    StreamChunkReader(attempts, null),
                )
            }
            2 -> {
                // A negative count fails with IllegalArgumentException before any work starts.
                require(attempts >= 0)
                val task = androidx.lifecycle.k_2(receiver as BrowseRequest, payload as String, null, attempts)
                return coroutineScope(task)
            }
            3 -> {
                val attempt = attempts
                val block = receiver as suspend (Int) -> Any?
                val result = block(attempt)
                // The pair's first element is the fixed attempts value, not the argument, which
                // kind 3 ignores.
                return Pair(attempt, result)
            }
            else -> {
                val attempt = (arg as Number).toInt()
                // Attempt 1 returns the JSON given to the constructor without calling fetch;
                // attempt 2, for example, calls fetch(2) and casts its result to JSONObject?.
                if (attempt == 1) {
                    return payload as JSONObject?
                }
                val fetch = receiver as suspend (Int) -> Any?
                return fetch(attempt) as JSONObject?
            }
        }
    }
}

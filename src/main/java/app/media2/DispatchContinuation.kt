// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.media2

/**
 * Resumes AudioDecoder.pollJobStatus by passing itself back as the continuation, with null for the
 * other six arguments; its fields carry values across each suspension.
 */
class DispatchContinuation(
    private val owner: AudioDecoder,
    completion: kotlin.coroutines.Continuation<Any?>?
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    var worker: AudioDecoder? = null
    var uploadId: String? = null
    var fileName: String? = null
    var progress: app.media2.RequestIdentity? = null
    var chunkWriter: app.media2.JobStage? = null
    var callback: kotlin.jvm.functions.Function2<Any?, Any?, Any?>? = null
    var sessionToken: String? = null
    var checksum: String? = null
    var pendingRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var lastOffset: Long? = null
    var metadata: org.json.JSONObject? = null
    var errorMessage: String? = null
    var result: Any? = null
    /**
     * Stays 0 until the first resumption; invokeSuspend sets the sign bit, so it turns negative.
     */
    var resumeState: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the outcome before re-entering pollJobStatus, so the resumed call can read it.
        this.result = result
        this.resumeState = this.resumeState or Int.MIN_VALUE
        return owner.pollJobStatus(null, null, null, null, null, null, this)
    }
}

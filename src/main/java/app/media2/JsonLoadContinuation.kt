// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.media2

import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps verifyChecksum's locals (ref, storage, json) and its resume label across a suspension, so
 * a suspended call can pick up where it stopped.
 */
internal class JsonLoadContinuation(loader: Continuation<Any?>?) : ContinuationImpl(loader) {
    var ref: kotlin.jvm.internal.Ref.LongRef? = null
    var storage: UploadStorage? = null
    var json: JSONObject? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(rawResult: Result<Any?>): Any? {
        this.result = rawResult
        // Sets label's sign bit to mark a resume, then re-enters verifyChecksum with null and zero
        // arguments and this object as its continuation.
        this.label = this.label or Integer.MIN_VALUE
        return ChunkUploader.verifyChecksum(null, null, 0L, null, null, this)
    }
}

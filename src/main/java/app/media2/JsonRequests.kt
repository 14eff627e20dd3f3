package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The R8-merged holder the first commit's frame FetchContinuation5 re-enters: [send] is the
 * compiled name of ChunkUploader.kt's completeUpload (its receiver and eight values; the frame
 * keeps the uploader, the session provider, the check, the owner and the journal across the
 * request, as completeUpload's failure report reads them).
 */
internal object JsonRequests {
    @JvmStatic
    fun send(
        scope: CoroutineScope?, startedAt: Ref.LongRef?, uploader: UploadStorage?, baseUrl: String?,
        headers: Map<String, String>?, sessionProvider: (() -> ServiceCredential)?,
        checkRef: Ref.ObjectRef<() -> Unit>?, owner: String?, journal: JSONObject?,
        continuation: Continuation<Any?>,
    ): Any? {
        val call: suspend () -> Any? = {
            scope!!.completeUpload(startedAt!!, uploader!!, baseUrl!!, headers!!, sessionProvider!!, checkRef!!, owner!!, journal!!)
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }
}

/*
 * Keeps the locals of JsonRequests.send across suspensions and calls send again with itself when
 * resumed. The suppressions let the class extend ContinuationImpl, which is internal to the
 * standard library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PROPERTY_TYPE")

package app.media2

import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of JsonRequests.send; keeps its values across suspension points.
class FetchContinuation5(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var client: UploadStorage? = null
    var onDone: (() -> Unit)? = null
    var holder: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var text: String? = null
    var payload: JSONObject? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this call as a resume, while the saved step number stays in
        // the lower bits.
        label = label or Int.MIN_VALUE
        return JsonRequests.send(null, null, null, null, null, null, null, null, null, this)
    }
}

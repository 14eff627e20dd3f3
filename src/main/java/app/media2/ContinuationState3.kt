@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ContinuationState3(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var `L$0`: VideoSourceRequest? = null
    var `L$1`: Any? = null
    var `L$2`: Set<*>? = null
    var `I$0`: Int = 0
    var `I$1`: Int = 0
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit to mark the next entry as a resumption, while the lower bits keep the
        // step index.
        label = label or Int.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (AudioDecoder.Companion::resolveStreamPlaylist as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}

/*
 * Lets AnimatedImageDecoder.decode suspend and resume. It holds decode's saved locals and step
 * label between suspensions, and on resume it stores the outcome and calls decode again with
 * itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DecodeContinuation(
    val owner: AnimatedImageDecoder,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var data: Any? = null
    var label: Int = 0
    var result: Any? = null
    var sourceRef: kotlin.jvm.internal.Ref.BooleanRef? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit as a resume marker for decode and keeps the low bits of the step
        // label.
        this.label = this.label or Int.MIN_VALUE
        return owner::decode.startCoroutineUninterceptedOrReturn(this as Continuation<coil.decode.DecodeResult>)
    }
}

package app.media

import kotlin.coroutines.jvm.internal.ContinuationImpl

class DecodeContinuation(
    val owner: AnimatedImageDecoder,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var data: Any? = null
    var label: Int = 0
    var result: Any? = null
    var sourceRef: kotlin.jvm.internal.Ref.BooleanRef? = null
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit of `label` is set and its low bits are kept before decode resumes.
        this.label = this.label or Int.MIN_VALUE
        return owner.decode(this)
    }
}

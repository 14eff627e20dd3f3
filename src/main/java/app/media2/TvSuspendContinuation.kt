/*
 * Holds the saved locals of a suspended recordTransport call on TransportRecorder, so the call can
 * continue across suspension points. When resumed, invokeSuspend stores the result, sets the top
 * bit of the label and re-enters recordTransport with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package app.media2

import java.io.PushbackInputStream
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TvSuspendContinuation(
    val repository: TransportRecorder,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var playerState: PsiSectionAssembler? = null
    var startTime: Long = 0
    var thirdSerial: Serializable? = null
    var ivBytes: ByteArray? = null
    var timestamp: Long? = null
    var deadline: Long = 0
    var secondArg: Any? = null
    var thirdArg: Any? = null
    var cancelFlag: kotlin.jvm.internal.Ref.BooleanRef? = null
    var elapsedTime: Long = 0
    var retryState: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var errorState: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var suspendResult: Any? = null
    var suspendLabel: Int = 0
    var firstSerial: Serializable? = null
    var firstArg: Any? = null
    var pageIndex: Int? = null
    var session: Framing? = null
    var secondSerial: Serializable? = null
    var keyBytes: ByteArray? = null
    var resumeFlag: kotlin.jvm.internal.Ref.BooleanRef? = null
    var loadingState: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null

    /**
     * The result may carry a value or an exception, and it is stored whole for recordTransport to
     * unwrap.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.suspendResult = result
        // Marks this continuation as being resumed
        this.suspendLabel = this.suspendLabel or Int.MIN_VALUE
        // recordTransport is re-entered with a null stream and argument. With the bit set, it
        // adopts this continuation and restores its state from these fields.
        @Suppress("UNCHECKED_CAST")
        return (repository::recordTransport as (PushbackInputStream?, Any?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}

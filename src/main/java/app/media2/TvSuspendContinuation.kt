@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import java.io.Serializable
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the locals of recordTransport across suspension points, and suspendLabel records which
 * point to resume at.
 */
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
    var cancelFlag: kotlin.jvm.internal.x_2? = null
    var elapsedTime: Long = 0
    var retryState: kotlin.jvm.internal.y_2? = null
    var errorState: kotlin.jvm.internal.y_2? = null
    var suspendResult: Any? = null
    var suspendLabel: Int = 0
    var firstSerial: Serializable? = null
    var firstArg: Any? = null
    var pageIndex: Int? = null
    var session: Framing? = null
    var secondSerial: Serializable? = null
    var keyBytes: ByteArray? = null
    var resumeFlag: kotlin.jvm.internal.x_2? = null
    var loadingState: kotlin.jvm.internal.y_2? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.suspendResult = result
        // Marks this continuation as being resumed
        this.suspendLabel = this.suspendLabel or Int.MIN_VALUE
        // Re-enters recordTransport with null arguments; on resume the state comes from the fields
        // of this continuation.
        return this.repository.recordTransport(null, null, this)
    }
}

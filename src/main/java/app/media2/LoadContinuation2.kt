/*
 * Holds suspended state for AudioDecoder.decodeAudioBuffer. On resume it stores the result, sets
 * the sign bit of stateBits, and calls decodeAudioBuffer again with null arguments and itself as
 * the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadContinuation2(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var jobRef: kotlin.jvm.internal.Ref.BooleanRef? = null
    var lockRef: kotlin.jvm.internal.Ref.IntRef? = null
    var buffer: ShortArray? = null
    var result: Any? = null
    var stateBits = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateBits = stateBits or Int.MIN_VALUE
        return AudioDecoder.decodeAudioBuffer(null, null, null, null, null, null, null, null, null, null, null, false, null, null, 0L, this)
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.media.MediaCodec
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds decodeAudio's state across suspension points, with the last resumed result and the step
 * label.
 */
internal class CodecContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
            var codecHolder: kotlin.jvm.internal.y_2? = null

            var info: MediaCodec.BufferInfo? = null

            var inputState: kotlin.jvm.internal.w? = null

            var outputState: kotlin.jvm.internal.w? = null

            var drainState: kotlin.jvm.internal.w? = null

            var formatHolder: kotlin.jvm.internal.y_2? = null

            var positionState: kotlin.jvm.internal.t_2? = null

            var extractorInfo: MediaExtractorInfo? = null

            var errorHolder: kotlin.jvm.internal.y_2? = null

            var lengthMs: Long? = null

            var writtenState: kotlin.jvm.internal.t_2? = null

            var codec: MediaCodecWrapper? = null

            var countState: kotlin.jvm.internal.x_2? = null

            var writer: WavAudioWriter? = null

            var stopped: Boolean = false

            var startedAtMs: Long = 0

            var result: Result<Any?> = Result.success(null)

            var label: Int = 0

            public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
               result = `$result`
               // Sets the sign bit on label before re-entering decodeAudio. The lower bits keep
               // the step.
               label = label or Int.MIN_VALUE
               // Every other argument is null or false; only this object carries the state into
               // the call.
               return decodeAudio(null, null, null, null, null, null, null, null, null, null, null, false, null, null, this)
            }
         }

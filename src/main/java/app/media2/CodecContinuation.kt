/*
 * Holds the state of one suspended decodeAudio call so that the call can resume later. The Ref
 * fields, buffer info, codec and writer wrappers, flags and start time keep the values decodeAudio
 * needs across suspension points. The label field records where the call stopped. On resume,
 * invokeSuspend saves the incoming result and calls decodeAudio again, passing this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.media.MediaCodec
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CodecContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
            var codecHolder: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null

            var info: MediaCodec.BufferInfo? = null

            var inputState: kotlin.jvm.internal.Ref.BooleanRef? = null

            var outputState: kotlin.jvm.internal.Ref.BooleanRef? = null

            var drainState: kotlin.jvm.internal.Ref.BooleanRef? = null

            var formatHolder: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null

            var positionState: kotlin.jvm.internal.Ref.LongRef? = null

            var extractorInfo: MediaExtractorInfo? = null

            var errorHolder: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null

            var lengthMs: Long? = null

            var writtenState: kotlin.jvm.internal.Ref.LongRef? = null

            var codec: MediaCodecWrapper? = null

            var countState: kotlin.jvm.internal.Ref.IntRef? = null

            var writer: WavAudioWriter? = null

            var stopped: Boolean = false

            var startedAtMs: Long = 0

            var result: Result<Any?> = Result.success(null)

            var label: Int = 0

            public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
               result = `$result`
               // OR-ing in the sign bit leaves the lower bits as they were, so the stored
               // suspension point survives next to the flag.
               label = label or Int.MIN_VALUE
               return decodeAudio(null, null, null, null, null, null, null, null, null, null, null, false, null, null, this)
            }
         }

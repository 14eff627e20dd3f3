/*
 * Runs one of five suspend tasks chosen by kind. These are: animating a size toward a packed
 * target, fetching one byte range with conditional headers under a timeout, processing a batch by
 * its entry keys, counting down seconds to a stored deadline, and running a cleanup block that
 * ignores cancellation. Inputs live in target, payload and longArg, and label marks a fresh start
 * as 0 or a resume after the single suspension point as 1. Callers go through invoke, which copies
 * the instance with create and starts the copy, leaving the original's label untouched.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.ui

import android.os.SystemClock
import app.BatchItem
import app.BatchProcessor
import app.ByteRange
import app.CleanupBlock
import app.CleanupTarget
import app.RangeFetchBlock
import app.RangeReader
import app.RangeRequestContext
import app.ResponseChecks
import app.TimeSource
import app.Timeouts
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.AnimationResult
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Suspend block shared by several coroutines; [kind] selects which one runs.
class TransitionCoroutine : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Any value other than 0 or 1 makes invokeSuspend throw.
     */
    @JvmField var label: Int = 0
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField var longArg: Long = 0L
    @JvmField val payload: Any?

    constructor(target: Any?, longArg: Long, payload: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.target = target
        this.longArg = longArg
        this.payload = payload
    }

    /**
     * Sets the same fields as the first constructor, but payload comes before longArg; create uses
     * this order for kinds 2 and 4.
     */
    constructor(target: Any?, payload: Any?, longArg: Long, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.target = target
        this.payload = payload
        this.longArg = longArg
    }

    /**
     * Kind 3 leaves longArg at 0 until the countdown stores its deadline before suspending.
     */
    constructor(deadlineState: androidx.compose.runtime.MutableState<Any?>, remainingSeconds: androidx.compose.runtime.MutableLongState, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
        this.kind = 3
        this.target = deadlineState
        this.payload = remainingSeconds
    }

    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        val completion = completion as kotlin.coroutines.Continuation<Any?>
        return when (kind) {
            0 -> TransitionCoroutine(target as SizeAnimationState?, longArg, payload as SizeAnimationNode?, completion, 0)
            1 -> TransitionCoroutine(target as RangeReader?, longArg, payload as RangeRequestContext?, completion, 1)
            2 -> TransitionCoroutine(target as BatchProcessor?, payload as ArrayList<*>?, longArg, completion, 2)
            3 -> TransitionCoroutine(target as androidx.compose.runtime.MutableState<Any?>, payload as androidx.compose.runtime.MutableLongState, completion)
            else -> TransitionCoroutine(target as kotlinx.coroutines.Job?, payload as CleanupTarget?, longArg, completion, 4)
        }
    }

    /**
     * Every kind does the same thing here: it starts a fresh copy with a successful Unit result
     * and returns either the task's value or the suspended marker.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val selected = kind
        val scope = p1 as kotlinx.coroutines.CoroutineScope?
        val completion = p2 as kotlin.coroutines.Continuation<Any?>
        return when (selected) {
            0 -> (create(scope, completion) as TransitionCoroutine).invokeSuspend(Result.success(Unit))
            1 -> (create(scope, completion) as TransitionCoroutine).invokeSuspend(Result.success(Unit))
            2 -> (create(scope, completion) as TransitionCoroutine).invokeSuspend(Result.success(Unit))
            3 -> (create(scope, completion) as TransitionCoroutine).invokeSuspend(Result.success(Unit))
            else -> (create(scope, completion) as TransitionCoroutine).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val selected = kind
        var unit: Any? = Unit
        val second = payload
        val first = target
        when (selected) {
            0 -> {
                val node = second as SizeAnimationNode
                val state = first as SizeAnimationState
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val step = label
                val outcome: Any?
                if (step != 0) {
                    if (step != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    outcome = result.getOrNull()
                } else {
                    result.getOrThrow()
                    val animatable = state.animatable
                    val packedSize = longArg
                    // longArg holds the target size in the packed form that IntSize accepts.
                    val targetSize = IntSize(packedSize)
                    val spec = node.animationSpec
                    label = 1
                    // label is set before starting, so a later resume takes the branch above. If
                    // the animation completes without suspending, its result is used at once.
                    outcome = suspend { animatable.animateTo(targetSize, spec) }.startCoroutineUninterceptedOrReturn(this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                val endReason = (outcome as AnimationResult<*, *>).endReason
                val boundReached = AnimationEndReason.BoundReached
                // Kind 0 returns Unit both when it finishes directly and when it finishes after
                // resuming.
                return unit
            }
            1 -> {
                val offset = longArg
                var outcome: Any? = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val step = label
                if (step == 0) {
                    result.getOrThrow()
                    // Reads at most 262144 from the offset and fewer near the end; for example,
                    // size 300000 at offset 100000 gives 200000.
                    val chunkSize = Math.min(262144L, (first as RangeReader).resource.size - offset)
                    val context = second as RangeRequestContext
                    val request = context.request
                    val metadata = context.metadata
                    val range = ByteRange(offset, chunkSize)
                    val handler = a3.h_2(11)
                    label = 1
                    val checks = ResponseChecks
                    val clock = TimeSource(0)
                    val size = chunkSize.toInt()
                    // The range must be from 1 to 1048576 long and must end within the stored
                    // content length. A missing length, or a range past it, falls through to the
                    // IllegalArgumentException below.
                    if (1L <= chunkSize && chunkSize < 1048577L) {
                        val length = metadata.contentLength
                        if (length != null && offset + chunkSize <= length.toLong()) {
                            val startedAt = (clock.invoke() as Number).toLong()
                            // These headers ask the server to refuse the range if the resource
                            // changed since its metadata was stored. A strong ETag goes in
                            // If-Match, and the last-modified value goes in If-Unmodified-Since.
                            val conditions = buildMap<String, String> {
                                var etag = metadata.etag
                                if (etag != null) {
                                    // Weak ETags are not sent as If-Match.
                                    if (etag.startsWith("W/")) {
                                        etag = null
                                    }
                                    if (etag != null) {
                                        put("If-Match", etag)
                                    }
                                }
                                val lastModified = metadata.lastModified
                                if (lastModified != null) {
                                    put("If-Unmodified-Since", lastModified)
                                }
                            }
                            // The conditions are added to a copy of the request. On a duplicate
                            // name, the condition's value replaces the original header.
                            val conditionalRequest = request.copy(headers = request.headers + conditions)
                            val progressRef = kotlin.jvm.internal.Ref.ObjectRef<ByteArray?>()
                            val stateRef = kotlin.jvm.internal.Ref.IntRef()
                            val timed = suspend {
                                // The fetch block receives the size, the conditional request, the
                                // range, the shared state and progress refs, the clock, the start
                                // time and the metadata. It runs through Timeouts.runWithTimeout
                                // with a limit of 30000.
                                Timeouts.runWithTimeout(
                                    30000L,
                                    RangeFetchBlock(
                                        size, conditionalRequest, range, stateRef, progressRef, clock,
                                        startedAt, handler, checks, metadata, null
                                    ),
                                )
                            }.startCoroutineUninterceptedOrReturn(this)
                            if (timed === outcome) {
                                return outcome
                            }
                            // Both returns give the same value: the suspended marker makes the
                            // caller wait, and anything else is the fetch result.
                            return timed
                        }
                    }
                    throw IllegalArgumentException("Failed requirement.")
                }
                if (step != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
                // After a resume, the fetch result delivered to the continuation is returned as it
                // is.
                outcome = result.getOrNull()
                return outcome
            }
            2 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val processor = first as BatchProcessor?
                    @Suppress("UNCHECKED_CAST")
                    val items = second as ArrayList<BatchItem>
                    // Only the items' entry keys are passed on, in list order, with longArg as the
                    // amount.
                    val keys = items.map { it.entry.key }
                    val amount = longArg
                    label = 1
                    if (suspend { BatchProcessor.process(processor, keys, amount) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        unit = suspended
                    }
                }
                // Returns Unit when processing finished without suspending and the suspended
                // marker otherwise; a resume also ends in Unit.
                return unit
            }
            3 -> {
                // Counts down whole seconds until the stored deadline is reached.
                val remaining = second as androidx.compose.runtime.MutableLongState
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val step = label
                var deadline: Long
                if (step != 0) {
                    if (step != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resume the deadline comes back from longArg, where the loop saved it
                    // before suspending.
                    deadline = longArg
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val deadlineState: androidx.compose.runtime.State<Any?> = first as androidx.compose.runtime.MutableState<Any?>
                    // A null deadline ends the task at once without touching the counter.
                    val value = deadlineState.value as Long? ?: return unit
                    deadline = value
                }
                while (true) {
                    val now = SystemClock.elapsedRealtime()
                    var left = deadline - now
                    if (left < 0L) {
                        left = 0L
                    }
                    // Rounds up to whole seconds, so 2500 left shows 3 and 1 left shows 1. Only 0
                    // or a passed deadline shows 0.
                    val seconds = (left + 999L) / 1000L
                    val counter = remaining as androidx.compose.runtime.MutableLongState
                    counter.longValue = seconds
                    // Reaching 0 ends the countdown with Unit.
                    if (counter.longValue == 0L) {
                        break
                    }
                    // The deadline is saved before the delay so that a resume can continue the
                    // loop with it.
                    longArg = deadline
                    label = 1
                    // If the delay completes without suspending, the loop repeats at once. If it
                    // suspends, the task returns the marker and later resumes at the top of the
                    // loop.
                    if (suspend { delay(1000L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        unit = suspended
                        break
                    }
                }
                return unit
            }
            else -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Running the block in NonCancellable lets it finish even when the calling job
                    // is already cancelled.
                    val context = kotlinx.coroutines.NonCancellable
                    // The block receives the job, the cleanup target and longArg.
                    val block = CleanupBlock(first as kotlinx.coroutines.Job?, second as CleanupTarget?, longArg, null)
                    label = 1
                    if (suspend { withContext(context) { block.run(this) } }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
        }
    }
}

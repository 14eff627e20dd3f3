/*
 * Wraps a two-argument block as a one-argument suspend lambda that runs the block once against a
 * fixed receiver. invoke builds a fresh copy through create and starts it with a successful Unit
 * result. invokeSuspend then calls block with the receiver and the coroutine itself, returning
 * COROUTINE_SUSPENDED when the block suspends. A later resume goes through the state check, which
 * rethrows a failure or returns the delivered value. The variant is carried into every copy, but
 * all three values select identical code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.throwOnFailure

/**
 * The 1 given to SuspendLambda is the arity, matching the single continuation argument of invoke;
 * completion receives the final result.
 */
class SignInCoroutine(
    val block: Function2<Any?, Any?, Any?>,
    val receiver: BlockReceiver,
    completion: Continuation<Any?>?,
    val variant: Int
) : SuspendLambda(1, completion), Function1<Any?, Any?> {
    /**
     * 0 before the block has run and 1 after; any other value makes invokeSuspend throw.
     */
    var state: Int = 0

    /**
     * Returns a new instance with the same block, receiver and variant, so each run starts with
     * state 0.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        when (variant) {
            0 -> {
                val target = receiver
                return SignInCoroutine(block, target, completion as Continuation<Any?>, 0) as Continuation<Unit>
            }
            1 -> {
                val target = receiver
                return SignInCoroutine(block, target, completion as Continuation<Any?>, 1) as Continuation<Unit>
            }
            else -> {
                val target = receiver
                return SignInCoroutine(block, target, completion as Continuation<Any?>, 2) as Continuation<Unit>
            }
        }
    }

    /**
     * The copy from create runs, not this instance, so two calls run the block twice, each with
     * its own state.
     */
    override fun invoke(completionParam: Any?): Any? {
        val currentVariant = variant
        val completion = completionParam as Continuation<Any?>
        return when (currentVariant) {
            0 -> (create(completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
            1 -> (create(completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
            else -> (create(completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (variant) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                // On resume this is the delivered value, or null for a failure, which
                // throwOnFailure rethrows before it is used.
                var value: Any? = result.getOrNull()
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    state = 1
                    // Passing this as the continuation means a suspended block later resumes here
                    // with state 1, taking the first branch.
                    value = block.invoke(receiver, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                var value: Any? = result.getOrNull()
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    state = 1
                    value = block.invoke(receiver, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                var value: Any? = result.getOrNull()
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    state = 1
                    value = block.invoke(receiver, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
        }
    }
}

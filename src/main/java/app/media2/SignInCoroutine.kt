package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.throwOnFailure

/**
 * All three variants behave the same. create keeps the variant, and any value other than 0 or 1
 * becomes 2.
 */
class SignInCoroutine(
    val block: Function2<Any?, Any?, Any?>,
    val receiver: BlockReceiver,
    completion: Continuation?,
    val variant: Int
) : SuspendLambda(1, completion), Function1<Any?, Any?> {
    var state: Int = 0

    override fun create(completion: Continuation): Continuation {
        when (variant) {
            0 -> {
                val target = receiver
                return SignInCoroutine(block, target, completion, 0)
            }
            1 -> {
                val target = receiver
                return SignInCoroutine(block, target, completion, 1)
            }
            else -> {
                val target = receiver
                return SignInCoroutine(block, target, completion, 2)
            }
        }
    }

    /**
     * Each call builds a fresh instance through create, so state always begins at 0.
     */
    override fun invoke(completionParam: Any?): Any? {
        val currentVariant = variant
        val completion = completionParam as Continuation
        return when (currentVariant) {
            0 -> (create(completion) as SignInCoroutine).invokeSuspend(Unit)
            1 -> (create(completion) as SignInCoroutine).invokeSuspend(Unit)
            else -> (create(completion) as SignInCoroutine).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (variant) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                var value = result
                // State 1 means block already ran and suspended, so this resume returns the result
                // passed in. Any other nonzero state throws.
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    // State is set to 1 before calling block. A resume after suspension then takes
                    // the branch above instead of running block again.
                    state = 1
                    // If block returns COROUTINE_SUSPENDED, that marker is returned so the caller
                    // suspends. Otherwise block's value is the result.
                    value = block.invoke(receiver, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                var value = result
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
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
                var value = result
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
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

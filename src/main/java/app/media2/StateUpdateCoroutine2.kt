/*
 * Replaces the shared UI state with one built from a title, a variant and a payload, but only
 * while that state still carries the same email address as this coroutine's session. The
 * comparison and the replacement run under one lock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.throwOnFailure

/** Suspend lambda that rebuilds the shared UI state if it still belongs to the same session. */
class StateUpdateCoroutine2(
    val lock: Any,
    val scale: Ref.ObjectRef<Any?>,
    val session: ActivationState,
    val service: SubtitleRepository2,
    val title: String?,
    val variant: String?,
    val payload: StatePayload,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return StateUpdateCoroutine2(lock, scale, session, service, title, variant, payload, completion as Continuation<Any?>) as Continuation<Unit>
    }

    /**
     * Runs a fresh copy immediately and returns Unit whatever invokeSuspend yields.
     */
    override fun invoke(completion: Any?): Any? {
        val next = create(completion as Continuation<Any?>) as StateUpdateCoroutine2
        val unit = Unit
        next.invokeSuspend(Result.success(unit))
        return unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        synchronized(lock) {
            // scale.element must be an ActivationState here, or the cast throws; a state that
            // belongs to another email address is left untouched.
            if ((scale.element as ActivationState).emailAddress == session.emailAddress) {
                scale.element = SubtitleRepository2.createUiState(title, variant, payload)
            }
        }
        return Unit
    }
}

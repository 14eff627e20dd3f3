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
    completion: Continuation?,
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    override fun create(completion: Continuation?): Continuation {
        return StateUpdateCoroutine2(lock, scale, session, service, title, variant, payload, completion)
    }

    override fun invoke(completion: Any?): Any? {
        val next = create(completion as Continuation?) as StateUpdateCoroutine2
        val unit = Unit
        // The body runs at once on a fresh instance. Unit is returned whether or not the state was
        // replaced.
        next.invokeSuspend(unit)
        return unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        throwOnFailure(result)
        // The lock keeps the check and the replacement atomic. A stale update for another email
        // address is dropped rather than overwriting the current session's state.
        synchronized(lock) {
            // The cast throws if the shared value is not an ActivationState.
            if ((scale.element as ActivationState).emailAddress == session.emailAddress) {
                scale.element = SubtitleRepository2.createUiState(title, variant, payload)
            }
        }
        return Unit
    }
}

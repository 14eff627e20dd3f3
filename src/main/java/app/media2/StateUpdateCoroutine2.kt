package app.media2

/** Suspend lambda that rebuilds the shared UI state if it still belongs to the same session. */
class StateUpdateCoroutine2(
    val lock: Any,
    val scale: kotlin.jvm.internal.y_2,
    val session: ActivationState,
    val service: SubtitleRepository2,
    val title: String?,
    val variant: String?,
    val payload: StatePayload,
    completion: li.d_2?,
) : ni.j(1, completion), vi.c_2 {

    override fun create(completion: li.d_2?): li.d_2 {
        return StateUpdateCoroutine2(lock, scale, session, service, title, variant, payload, completion)
    }

    override fun invoke(completion: Any?): Any? {
        val next = create(completion as li.d_2?) as StateUpdateCoroutine2
        val unit = hi.a0_2.a
        // The body runs at once on a fresh instance. Unit is returned whether or not the state was
        // replaced.
        next.invokeSuspend(unit)
        return unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        kd.xc_2.c(result)
        // The lock keeps the check and the replacement atomic. A stale update for another email
        // address is dropped rather than overwriting the current session's state.
        synchronized(lock) {
            // The cast throws if the shared value is not an ActivationState.
            if ((scale.U as ActivationState).emailAddress == session.emailAddress) {
                scale.U = SubtitleRepository2.createUiState(title, variant, payload)
            }
        }
        return hi.a0_2.a
    }
}

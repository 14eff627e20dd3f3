package app.media2

/** Suspending action that passes the recorder's state to [block]. */
internal class CollectSuspendLambda(
    @JvmField val block: suspend (RecorderState) -> Unit,
    @JvmField val recorder: ChannelRecorder,
) : suspend () -> Unit {
    /**
     * Builds the state with false on every call, then passes it to block.
     */
    override suspend fun invoke() {
        block(recorder.buildState(false))
    }
}

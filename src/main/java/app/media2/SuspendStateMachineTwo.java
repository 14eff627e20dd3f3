package app.media2;

public final class SuspendStateMachineTwo extends ni.c_2 {
    public final AudioDecoder decoder;
    public vi.a_2 continuationBlock;
    public ni.j block;

    public Object result;
    public int label;

    public SuspendStateMachineTwo(AudioDecoder decoder, ni.c_2 continuation) {
        super(continuation);
        // The decoder is kept so that resuming calls retryWhileAllowed on the same instance.
        this.decoder = decoder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption of this saved state.
        this.label |= Integer.MIN_VALUE;
        return decoder.retryWhileAllowed(null, null, null, this);
    }
}

package app.media2;

/**
 * Coroutine body that passes the captured record's id and tag to the journal's complete. Branch 0
 * and branch 1 do the same.
 */
public final class PairInvokeContinuation extends ni.j implements vi.e_2 {
    public final int branch;
    public final TransferJournal invoker;
    public final UploadTransferRecord pair;

    public PairInvokeContinuation(TransferJournal transferJournal, UploadTransferRecord uploadTransferRecord, li.d_2 continuation, int branch) {
        super(2, continuation);
        this.branch = branch;
        this.invoker = transferJournal;
        this.pair = uploadTransferRecord;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        // Any branch other than 0 is recreated as branch 1.
        if (this.branch == 0) {
            UploadTransferRecord entity = this.pair;
            return new PairInvokeContinuation(this.invoker, entity, continuation, 0);
        }
        UploadTransferRecord entity2 = this.pair;
        return new PairInvokeContinuation(this.invoker, entity2, continuation, 1);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        gj.y_2 channelScope = (gj.y_2) obj;
        li.d_2 cont = (li.d_2) continuation;
        if (this.branch == 0) {
            return ((PairInvokeContinuation) create(channelScope, cont)).invokeSuspend(hi.a0_2.a);
        }
        return ((PairInvokeContinuation) create(channelScope, cont)).invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        if (this.branch == 0) {
            mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
            kd.xc_2.c($result);
            // id and tag are read when the body runs, not when it is created, so the record's
            // values at that moment are used.
            return this.invoker.complete(this.pair.id, this.pair.tag);
        }
        mi.a_2 coroutineSingletons2 = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c($result);
        return this.invoker.complete(this.pair.id, this.pair.tag);
    }
}

/*
 * Coroutine body of arity 2 that completes one upload record. Each invoke makes a new copy through
 * create and runs it at once with Unit. The copy checks the incoming result and returns
 * invoker.complete(pair.id, pair.tag). Both branch values run the same body.
 */
package app.media2;

public final class PairInvokeContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int branch;
    public final TransferJournal invoker;
    public final UploadTransferRecord pair;

    public PairInvokeContinuation(TransferJournal transferJournal, UploadTransferRecord uploadTransferRecord, kotlin.coroutines.Continuation continuation, int branch) {
        // The arity 2 matches invoke's two arguments, a scope and a continuation.
        super(2, continuation);
        this.branch = branch;
        this.invoker = transferJournal;
        this.pair = uploadTransferRecord;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Branch 0 stays 0. Any other value, for example 5, becomes 1 in the copy.
        if (this.branch == 0) {
            UploadTransferRecord entity = this.pair;
            return new PairInvokeContinuation(this.invoker, entity, continuation, 0);
        }
        UploadTransferRecord entity2 = this.pair;
        return new PairInvokeContinuation(this.invoker, entity2, continuation, 1);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        kotlinx.coroutines.CoroutineScope channelScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation cont = (kotlin.coroutines.Continuation) continuation;
        if (this.branch == 0) {
            // Each call runs a new instance, so the runs never share state with this one or with
            // each other.
            return ((PairInvokeContinuation) create(channelScope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
        return ((PairInvokeContinuation) create(channelScope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        if (this.branch == 0) {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            // Throws the exception carried by a failed Result. With the Unit passed by invoke it
            // returns normally.
            kotlin.ResultKt.throwOnFailure($result);
            // The returned value is the coroutine's result. It reads both identifiers from the
            // same captured record.
            return this.invoker.complete(this.pair.id, this.pair.tag);
        }
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        return this.invoker.complete(this.pair.id, this.pair.tag);
    }
}

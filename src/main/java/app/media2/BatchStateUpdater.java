package app.media2;

/**
 * One coroutine class for three separate jobs, picked by mode. Mode 0 clears both holders, mode 1
 * may move nodes to the Batch phase, and any other mode may reset the plan.
 */
public final class BatchStateUpdater extends ni.j implements vi.e_2 {
    public final int mode;
    public final r2.b1_2 request;
    public final r2.b1_2 nodes;

    public BatchStateUpdater(r2.b1_2 request, r2.b1_2 nodes, li.d_2 continuation, int i) {
        super(2, continuation);
        this.mode = i;
        this.request = request;
        this.nodes = nodes;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        // The new instance must keep the same mode. Otherwise a restarted coroutine would run a
        // different branch.
        switch (this.mode) {
            case 0:
                return new BatchStateUpdater(this.request, this.nodes, continuation, 0);
            case 1:
                return new BatchStateUpdater(this.request, this.nodes, continuation, 1);
            default:
                return new BatchStateUpdater(this.request, this.nodes, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        gj.y_2 channelScope = (gj.y_2) obj;
        li.d_2 continuation = (li.d_2) obj2;
        // Each branch builds a fresh instance and runs its body at once. No body suspends, so Unit
        // is returned directly.
        switch (i) {
            case 0: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                hi.a0_2 unit = hi.a0_2.a;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                hi.a0_2 unit = hi.a0_2.a;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
            default: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                hi.a0_2 unit = hi.a0_2.a;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.mode;
        hi.a0_2 unit = hi.a0_2.a;
        r2.b1_2 nodes = this.nodes;
        r2.b1_2 request = this.request;
        switch (i) {
            case 0: {
                mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
                kd.xc_2.c(obj);
                request.setValue(null);
                nodes.setValue(null);
                return unit;
            }
            case 1: {
                mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
                kd.xc_2.c(obj);
                // Move to Batch only once loading has finished and there is something to show: at
                // least one job or an error. A loaded, empty, error-free state leaves nodes as it
                // is.
                if (((BatchState) request.getValue()).loaded && (!((BatchState) request.getValue()).jobs.isEmpty() || ((BatchState) request.getValue()).error != null)) {
                    nodes.setValue(BatchPhase.Batch);
                }
                return unit;
            }
            default: {
                mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
                kd.xc_2.c(obj);
                r2.s2_2 defaultLambda = StudioSubtitleUi.DefaultLambda;
                // Only a positive revision triggers the reset. Zero or a negative value leaves the
                // plan unchanged. Mask 31 sets the low five bits, so the first five fields keep
                // their current values and only the sixth becomes false.
                if (((StudioBatch) request.getValue()).legacyRecoveryRevision > 0L) {
                    nodes.setValue(StudioTvPlan.copy$default((StudioTvPlan) nodes.getValue(), null, null, null, null, 0, false, 31));
                }
                return unit;
            }
        }
    }
}

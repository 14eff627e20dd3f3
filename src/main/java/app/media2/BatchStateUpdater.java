/*
 * Three short coroutine bodies share two Compose states and never suspend. Mode 0 clears both
 * states to null. Mode 1 moves nodes to BatchPhase.Batch once the BatchState in request has loaded
 * with jobs or an error. Any other mode turns off the sixth field of the StudioTvPlan in nodes
 * when the QueueState in request reports a positive recovery revision. invoke always builds a
 * fresh copy bound to the given continuation and runs its body once.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class BatchStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * create maps any mode other than 0 or 1 to 2, and 2 runs the same default body, so a copy
     * behaves like its original.
     */
    public final int mode;
    /**
     * Read as a BatchState in mode 1 and as a QueueState in the default mode, so the caller must
     * pass a state of the matching type or the cast fails.
     */
    public final MutableState request;
    /**
     * The state each mode writes. In the default mode it must hold a StudioTvPlan.
     */
    public final MutableState nodes;

    public BatchStateUpdater(MutableState request, MutableState nodes, Continuation continuation, int i) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.mode = i;
        this.request = request;
        this.nodes = nodes;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
        CoroutineScope channelScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // All three branches do the same thing. Because the body never suspends, its return value
        // is ignored and Unit is returned directly.
        switch (i) {
            case 0: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
            default: {
                BatchStateUpdater batchStateUpdater = (BatchStateUpdater) create(channelScope, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                batchStateUpdater.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MutableState nodes = this.nodes;
        MutableState request = this.request;
        switch (i) {
            case 0: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failed resume value before any state is touched.
                ResultKt.throwOnFailure(obj);
                request.setValue(null);
                nodes.setValue(null);
                return unit;
            }
            case 1: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Worked cases: loaded with no jobs and a null error leaves nodes unchanged, and
                // loaded with one job or with an error sets Batch. An unloaded state is ignored,
                // and this branch never moves nodes away from Batch.
                if (((BatchState) request.getValue()).loaded && (!((BatchState) request.getValue()).jobs.isEmpty() || ((BatchState) request.getValue()).error != null)) {
                    nodes.setValue(BatchPhase.Batch);
                }
                return unit;
            }
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
                // Only a positive revision triggers the reset. Zero or a negative value leaves the
                // plan unchanged. The first five fields keep their current values and only the
                // sixth becomes false.
                if (((QueueState) request.getValue()).getLegacyRecoveryRevision() > 0L) {
                    // The plan is replaced by a copy rather than changed in place, and the new
                    // copy is written back through setValue.
                    StudioTvPlan plan = (StudioTvPlan) nodes.getValue();
                    nodes.setValue(plan.copy(plan.getQuality(), plan.getCoverage(), plan.getTargetCodes(), plan.getAudioTargetCode(), plan.getLineCount(), false));
                }
                return unit;
            }
        }
    }
}

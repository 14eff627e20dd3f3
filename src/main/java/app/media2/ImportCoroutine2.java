/*
 * Suspend lambda with two behaviours, chosen by mode. Mode 0 is built with a source list. It
 * filters that list through a SequenceProducer bound to this coroutine's context and
 * messageRetentionPeriod, keeps at most 768 results and hands them to
 * ProgrammeUtils.mergeDuplicates along with a Function0. Mode 1 is built with only a long. It gets
 * its receiver from create and calls KeyScroll.scrollByUserInput with it. invoke always goes
 * through create, so each run works on a new instance.
 */
package app.media2;

import kotlin.Unit;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.JobKt;
import kotlin.jvm.functions.Function0;
import androidx.compose.foundation.gestures.NestedScrollScope;

public final class ImportCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    /**
     * Mode 0 passes this value to SequenceProducer. Mode 1 passes it to
     * KeyScroll.scrollByUserInput as the amount.
     */
    public final long messageRetentionPeriod;
    /**
     * Holds the List in mode 0 and the NestedScrollScope receiver in mode 1. Mode 1 fills it only
     * in create.
     */
    public Object sources;

    public ImportCoroutine2(long j, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.messageRetentionPeriod = j;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0:
                // Mode 0 ignores the value argument and copies the list and the long into the new
                // instance.
                return new ImportCoroutine2((List) this.sources, this.messageRetentionPeriod, continuation);
            default: {
                ImportCoroutine2 importCoroutine2 = new ImportCoroutine2(this.messageRetentionPeriod, continuation);
                importCoroutine2.sources = value;
                return importCoroutine2;
            }
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.mode) {
            case 0:
                return ((ImportCoroutine2) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default: {
                ImportCoroutine2 importCoroutine2 = (ImportCoroutine2) create((NestedScrollScope) p1, (Continuation) p2);
                Unit unit = Unit.INSTANCE;
                // Mode 1 drops the result of invokeSuspend and returns Unit. Mode 0 instead
                // returns whatever invokeSuspend produces, which is the mergeDuplicates result.
                importCoroutine2.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        int mode = this.mode;
        long period = this.messageRetentionPeriod;
        switch (mode) {
            case 0: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows when the resumed value holds a failure, before any work starts.
                ResultKt.throwOnFailure($result);
                CoroutineContext coroutineContext = getContext();
                Sequence itemSequence = CollectionsKt.asSequence((List) this.sources);
                SequenceProducer producer = new SequenceProducer(coroutineContext, period, 0);
                // The lazy sequence stops filtering once 768 items pass, so 1000 matching sources
                // yield 768. The Function0 wraps JobKt.ensureActive on this coroutine's context,
                // which throws CancellationException once that job is cancelled.
                return ProgrammeUtils.INSTANCE.mergeDuplicates(SequencesKt.toList(SequencesKt.take(new FilteringSequence(itemSequence, true, producer), 768)),
                        (Function0) new c.d0_2(0, coroutineContext, JobKt.class, "ensureActive",
                        "ensureActive(Lkotlin/coroutines/CoroutineContext;)V", 1, 26));
            }
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure($result);
                // Mode 1 treats sources as a NestedScrollScope receiver and scrolls it by the packed
                // amount as user input (R8 had inlined scrollBy into ScrollingLogic.performScroll).
                KeyScroll.scrollByUserInput((NestedScrollScope) this.sources, period);
                return Unit.INSTANCE;
            }
        }
    }

    public ImportCoroutine2(List list, long j, Continuation continuation) {
        super(2, continuation);
        this.mode = 0;
        this.sources = list;
        this.messageRetentionPeriod = j;
    }
}

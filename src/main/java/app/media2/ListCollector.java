/*
 * Coroutine body that merges two lists of subtitle ranges and normalizes them against a base time.
 * create copies the captured values into a fresh instance for each run, and invoke starts that
 * instance with Unit. invokeSuspend never suspends and returns the value of
 * AudioDecoder.normalizeRanges directly.
 */
package app.media2;

import java.util.Collection;
import java.util.List;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public final class ListCollector extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TranscriptBuilder result;

    public final List extra;

    public final long baseTime;

    public ListCollector(TranscriptBuilder subtitleResult, List list, long j6, Continuation continuation) {
        super(2, continuation);
        this.result = subtitleResult;
        this.extra = list;
        this.baseTime = j6;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        List list = this.extra;
        long j6 = this.baseTime;
        return new ListCollector(this.result, list, j6, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListCollector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any merging happens.
        ResultKt.throwOnFailure(obj);
        TranscriptBuilder subtitleResult = this.result;
        Collection segments;
        // A missing result and a result with no segment list both count as an empty list, so only
        // extra is used; segments [a, b] with extra [c] give [a, b, c], in that order.
        if (subtitleResult != null) {
            segments = subtitleResult.textSegments;
        } else {
            segments = null;
        }
        return AudioDecoder.normalizeRanges(CollectionsKt.plus(segments == null ? CollectionsKt.emptyList() : segments, this.extra), this.baseTime);
    }
}

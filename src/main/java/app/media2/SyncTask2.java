/*
 * Coroutine body that saves a playback position for one MediaItem: it calls
 * ResumeStore.savePosition with the item's id and the two captured offsets, then returns Unit. It
 * has no suspension points, so invoke runs it to the end in one call.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SyncTask2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ResumeStore playerSink;
    public final MediaItem sourceInfo;
    public final long startOffset;
    public final long endOffset;

    public SyncTask2(ResumeStore playerSink, MediaItem sourceInfo, long startOffset, long endOffset, Continuation continuation) {
        super(2, continuation);
        this.playerSink = playerSink;
        this.sourceInfo = sourceInfo;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ResumeStore playerSink = this.playerSink;
        MediaItem sourceInfo = this.sourceInfo;
        return new SyncTask2(playerSink, sourceInfo, startOffset, endOffset, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SyncTask2 coroutine = (SyncTask2) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The value from invokeSuspend is discarded and Unit returned, so a failure surfaces only
        // as an exception thrown from savePosition.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before anything is saved.
        ResultKt.throwOnFailure(result);
        String id = sourceInfo.id;
        long start = startOffset;
        long end = endOffset;
        playerSink.savePosition(id, start, end);
        return Unit.INSTANCE;
    }
}

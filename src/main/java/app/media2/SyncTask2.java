package app.media2;

/**
 * Coroutine body that saves one playback position for sourceInfo. It carries only its constructor
 * values, so every run saves the same id, start and end.
 */
public final class SyncTask2 extends ni.j implements vi.e_2 {
    public final ResumeStore playerSink;
    public final MediaItem sourceInfo;
    public final long startOffset;
    public final long endOffset;

    public SyncTask2(ResumeStore playerSink, MediaItem sourceInfo, long startOffset, long endOffset, li.d_2 continuation) {
        super(2, continuation);
        this.playerSink = playerSink;
        this.sourceInfo = sourceInfo;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final li.d_2 create(Object value, li.d_2 continuation) {
        ResumeStore playerSink = this.playerSink;
        MediaItem sourceInfo = this.sourceInfo;
        // Each call builds a fresh instance with the same store, item and offsets, so reruns never
        // share state.
        return new SyncTask2(playerSink, sourceInfo, startOffset, endOffset, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SyncTask2 coroutine = (SyncTask2) create((gj.y_2) scope, (li.d_2) completion);
        hi.a0_2 unit = hi.a0_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c(result);
        String id = sourceInfo.id;
        long start = startOffset;
        long end = endOffset;
        // Offsets are passed as given, with no order or range check here.
        playerSink.savePosition(id, start, end);
        return hi.a0_2.a;
    }
}

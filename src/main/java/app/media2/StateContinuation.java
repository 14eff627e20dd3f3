/*
 * Holds the suspended frame of LiveSubtitlePipeline.monitorPlayback. invokeSuspend stores the
 * resumed value and sets the top bit of resumeState by OR. It then calls monitorPlayback on owner
 * with this object and returns that result.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for LiveSubtitlePipeline.monitorPlayback.
 */
public final class StateContinuation extends ContinuationImpl {
    public LiveSubtitlePipeline holder;
    public Object result;
    public int resumeState;
    public final LiveSubtitlePipeline owner;

    public StateContinuation(LiveSubtitlePipeline owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    public Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        return this.owner.monitorPlayback(this);
    }
}

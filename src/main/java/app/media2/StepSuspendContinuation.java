/*
 * Continuation that keeps the pipeline, session, last trimmed text and accumulator map for
 * LiveSubtitlePipeline.runLiveSession across a suspension. On resume it stores the result, sets
 * the top bit of labelState, and calls runLiveSession on the owner again with null and itself.
 */
package app.media2;

import java.util.LinkedHashMap;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepSuspendContinuation extends ContinuationImpl {
    public final LiveSubtitlePipeline owner;
    public LiveSubtitlePipeline stepOwner;
    public LiveCloudSession stepSource;
    public String lastTrimmed;
    public LinkedHashMap accumulator;
    public Object result;
    public int labelState;

    public StepSuspendContinuation(LiveSubtitlePipeline owner,
                                   ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.runLiveSession(null, this);
    }
}

/*
 * Continuation frame for the suspend method HlsPreparer.fetchSegmentWithTimeout. It keeps that
 * method's file local across suspension and re-enters the method on resume.
 */
package app.media2;

import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileTaskContinuation extends ContinuationImpl {
    public File file;
    public Object result;
    public int resultFlags;
    public final HlsPreparer owner;

    public FileTaskContinuation(HlsPreparer owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object f) {
        this.result = f;
        // Setting the sign bit marks this frame as resumed, so fetchSegmentWithTimeout reads its
        // state from the frame and ignores the null and 0 arguments passed here.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.fetchSegmentWithTimeout(null, null, null, 0L, this);
    }
}

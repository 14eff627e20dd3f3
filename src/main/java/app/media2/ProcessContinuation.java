/*
 * Continuation frame for the suspend method PlaylistFetcher.process. Its fields keep that method's
 * locals across suspension: three objects, an AudioTrackSelection, a flag and an index. Resuming
 * stores the result, sets the sign bit and re-enters process.
 */
package app.media2;

import java.io.IOException;

public final class ProcessContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object first;
    public Object second;
    public Object third;
    public AudioTrackSelection state;
    public boolean flag;
    public int index;
    public Object input;
    public int resultFlags;
    public final PlaylistFetcher owner;

    public ProcessContinuation(PlaylistFetcher owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object f) {
        this.input = f;
        // The sign bit tells process that it is resuming, so it rebuilds its locals from this
        // frame and ignores the null and false arguments passed here.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.process(null, null, false, null, this);
    }
}

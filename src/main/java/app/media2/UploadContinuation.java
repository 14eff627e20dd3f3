/*
 * Holds the suspended frame of PlaylistFetcher.fetch; file, snapshot and done survive a suspension
 * alongside owner. invokeSuspend stores the resumed value and sets the top bit of resumeState by
 * OR. It then calls fetch on delegate with null, false and this object, and returns that result.
 */
package app.media2;

import java.io.File;
import java.io.IOException;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for PlaylistFetcher.fetch; the fields keep its arguments and
 * locals between resumptions.
 */
public final class UploadContinuation extends ContinuationImpl {
    public PlaylistFetcher owner;
    public int resumeState;
    public File file;
    public RemoteResource snapshot;
    public boolean done;
    public Object result;
    public final PlaylistFetcher delegate;

    public UploadContinuation(PlaylistFetcher delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    public Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        return this.delegate.fetch(null, false, this);
    }
}

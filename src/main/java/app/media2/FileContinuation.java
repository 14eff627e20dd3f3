/*
 * Resumes PlaylistFetcher.fetch after a suspension: invokeSuspend stores the resumed value in
 * result, sets the sign bit of label and re-enters fetch with this object as its continuation.
 */
package app.media2;

import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class FileContinuation extends ContinuationImpl {
    public Object first;
    public Object second;
    public Function1 callback;
    public FetchTarget target;
    public File file;
    public FetchState state;
    public boolean flag;
    public Object result;
    public int label;
    /**
     * The only final field; it is passed back to fetch as its first argument on each resume, while
     * the other fields stay writable.
     */
    public final PlaylistFetcher fetcher;

    public FileContinuation(PlaylistFetcher playlistFetcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fetcher = playlistFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlaylistFetcher.fetch(this.fetcher, false, null, null, this);
    }
}

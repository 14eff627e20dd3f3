/*
 * Continuation for the suspending PlaylistFetcher.fetch. Its fields hold values for fetch across a
 * suspension, and invokeSuspend stores the resumed result, sets the sign bit of label and calls
 * fetch again with itself.
 */
package app.media2;

import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileSuspendCallback extends ContinuationImpl {
    public StoredSegment source;
    public StoredSegment target;
    public File file;
    public Object result;
    public int label;
    public final PlaylistFetcher fetcher;

    public FileSuspendCallback(PlaylistFetcher fetcher, ContinuationImpl completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.fetcher.fetch(null, this);
    }
}

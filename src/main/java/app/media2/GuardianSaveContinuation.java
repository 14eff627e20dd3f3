/*
 * Coroutine continuation for PlaylistFetcher.downloadSegment. The L$ fields, Z$0 and J$0 keep that
 * function's locals across suspension, and invokeSuspend re-enters the function with this object.
 */
package app.media2;

import java.io.File;
import java.util.ArrayList;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GuardianSaveContinuation extends ContinuationImpl {
    public PlaylistFetcher L$0;
    public RayRemoteSegment L$1;
    public ArrayList L$6;
    public File L$4;
    public boolean Z$0;
    public long J$0;
    public Object result;
    public int label;
    public final PlaylistFetcher self;

    public GuardianSaveContinuation(PlaylistFetcher fetcher, ContinuationImpl continuation) {
        super(continuation);
        this.self = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells downloadSegment it is resuming with this
        // continuation rather than starting a new call. It then continues from the saved label and
        // fields.
        this.label |= Integer.MIN_VALUE;
        return this.self.downloadSegment(null, false, this);
    }
}

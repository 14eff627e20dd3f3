/*
 * Resumes PlaylistFetcher.copyFile: invokeSuspend saves the incoming result, sets label's sign bit
 * and calls copyFile on owner again, passing null, zero and false for every other argument and
 * this object as the continuation.
 */
package app.media2;

import java.io.File;
import java.io.IOException;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CopyFileContinuation extends ContinuationImpl {
    public CopyFileContinuation(PlaylistFetcher owner, ContinuationImpl $completion) {
        super($completion);
        this.owner = owner;
    }
    public Object result;
    public int label;

    // State kept across the suspension points of PlaylistFetcher.copyFile
    public File sourceFile;
    public File targetFile;
    public PlaylistFetcher store;
    public final PlaylistFetcher owner;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.copyFile(null, null, null, null, null, 0L, false, this);
    }
}

/*
 * Continuation for MediaUtils.createSource: each resume records the result and re-enters
 * createSource with this continuation.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    /**
     * These three fields are public and are not written anywhere in this class.
     */
    public MutableState firstState;
    public MutableState secondState;
    public String text;
    public Object result;
    public int suspendFlags;

    public SuspendingContinuation(Continuation $completion) {
        super($completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.suspendFlags |= Integer.MIN_VALUE;
        // The fourteen other arguments are all null; only the continuation is passed.
        return MediaUtils.createSource(null, null, null, null, null, null, null, null, null, null, null, null, null, null, this);
    }
}

/*
 * Continuation frame for the suspending BrowseScreen.refreshPreferences. Its fields keep the
 * states and values that must survive a suspension, and label records where to resume.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

public final class SyncStateContinuation extends ContinuationImpl {
    public State state;
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public Object spilledValue;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Saves the resumed value and sets the sign bit of label. It then re-enters
        // refreshPreferences with this frame as its continuation and null for the nine other
        // arguments. The return value, which may be COROUTINE_SUSPENDED, goes back to whoever
        // resumed this frame.
        this.label |= Integer.MIN_VALUE;
        return BrowseScreen.refreshPreferences(null, null, null, null, null, null, null, null, null, this);
    }

    public SyncStateContinuation(Continuation completion) {
        super(completion);
    }
}

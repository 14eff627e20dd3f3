/*
 * Holds the locals and resume point of the suspending BrowseScreen.loadGroups across suspensions.
 * invokeSuspend stores the resumed value and sets the top bit of suspendState. It then re-enters
 * loadGroups with this object and every other argument null.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SignInContinuation extends ContinuationImpl {

    public Object result;

    public int suspendState;

    public long startedAt;

    public RayApiClient repository;

    public MutableState sessionState;

    public MutableState codeState;

    public MutableState emailState;

    public MutableState errorState;

    public Object tempResult;

    public SignInContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendState |= Integer.MIN_VALUE;
        return BrowseScreen.loadGroups(null, null, null, null, null, null, null, this);
    }
}

package app.media2;

public final class SignInContinuation extends ni.ContinuationImpl {

    public Object result;

    public int suspendState;

    public long startedAt;

    public RayApiClient repository;

    public r2.b1_2 sessionState;

    public r2.b1_2 codeState;

    public r2.b1_2 emailState;

    public r2.b1_2 errorState;

    public Object tempResult;

    public SignInContinuation(li.Continuation continuation) {
        super(continuation);
    }

    /**
     * Stores the resumed value and sets the sign bit of suspendState, then re-enters loadGroups
     * with only this continuation and null for every other argument.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendState |= Integer.MIN_VALUE;
        return BrowseScreen.loadGroups(null, null, null, null, null, null, null, this);
    }
}

package app.media2;

/**
 * Coroutine body taking a scope and a continuation (arity 2). Every branch value runs identical
 * code and returns the target's buildLanguageState result.
 */
public final class ResumeTargetContinuation extends ni.j implements vi.e_2 {
    public final int branch;
    public final RayApiClient target;

    public ResumeTargetContinuation(RayApiClient rayApiClient, li.d_2 continuation, int branch) {
        super(2, continuation);
        this.branch = branch;
        this.target = rayApiClient;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        // The branch is copied into the fresh instance. Any value other than 0, 1 or 2 becomes 3,
        // which behaves the same.
        int i = this.branch;
        if (i == 0) {
            return new ResumeTargetContinuation(this.target, continuation, 0);
        }
        if (i == 1) {
            return new ResumeTargetContinuation(this.target, continuation, 1);
        }
        if (i == 2) {
            return new ResumeTargetContinuation(this.target, continuation, 2);
        }
        return new ResumeTargetContinuation(this.target, continuation, 3);
    }

    /**
     * A new instance is created on every call rather than reusing this one. It is then run with
     * the unit value as its initial result.
     */
    @Override
    public final Object invoke(Object obj, Object continuation) {
        int i = this.branch;
        gj.y_2 scope = (gj.y_2) obj;
        li.d_2 cont = (li.d_2) continuation;
        if (i == 0) {
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(hi.a0_2.a);
        }
        if (i == 1) {
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(hi.a0_2.a);
        }
        if (i == 2) {
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(hi.a0_2.a);
        }
        return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        int i = this.branch;
        RayApiClient rayApiClient = this.target;
        if (i == 0) {
            mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
            kd.xc_2.c($result);
            return rayApiClient.buildLanguageState();
        }
        if (i == 1) {
            mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
            kd.xc_2.c($result);
            return rayApiClient.buildLanguageState();
        }
        if (i == 2) {
            mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
            kd.xc_2.c($result);
            return rayApiClient.buildLanguageState();
        }
        mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c($result);
        return rayApiClient.buildLanguageState();
    }
}

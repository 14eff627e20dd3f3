package app.media2;

public final class SourceLoadLambda extends ni.j implements vi.e_2 {
    public final NetworkSourceRepository repository;

    public SourceLoadLambda(NetworkSourceRepository networkSourceRepository, li.d_2 continuation, int variant) {
        super(2, continuation);
        this.variant = variant;

        this.repository = networkSourceRepository;
    }

    /**
     * The copy keeps this variant, so it runs the same branch. Any variant outside 0–2 becomes 3.
     */
    @Override
    public final li.d_2 create(Object value, li.d_2 continuation) {
        switch (this.variant) {
            case 1: {
                return new SourceLoadLambda(this.repository, continuation, 1);
            }
            case 2: {
                return new SourceLoadLambda(this.repository, continuation, 2);
            }
            case 0: {
                return new SourceLoadLambda(this.repository, continuation, 0);
            }
            default: {
                return new SourceLoadLambda(this.repository, continuation, 3);
            }
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        gj.y_2 scope = (gj.y_2) scopeArg;
        li.d_2 continuation = (li.d_2) continuationArg;
        // Each call builds a fresh instance through create and runs that instance, so this
        // object's state is never advanced.
        switch (this.variant) {
            case 1: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(hi.a0_2.a);
            }
            case 2: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(hi.a0_2.a);
            }
            case 0: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(hi.a0_2.a);
            }
            default: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(hi.a0_2.a);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Every variant passes the resumed result to kd.xc_2.c and then returns loadSources. The
        // suspended marker is read but not used.
        mi.a_2 singletons = mi.a_2.COROUTINE_SUSPENDED;
        switch (this.variant) {
            case 1: {
                kd.xc_2.c(result);
                return this.repository.loadSources();
            }
            default: {
                kd.xc_2.c(result);
                return this.repository.loadSources();
            }
        }
    }

    public final int variant;
}

package app.media2;

import java.util.List;

public final class LoadStateUpdater extends ni.j implements vi.e_2 {
    public final int caseId;
    public final GuideLoader loader;
    public final r2.b1_2 loadingState;
    public final r2.b1_2 resultState;

    public LoadStateUpdater(GuideLoader guideLoader, r2.b1_2 mutableState, r2.b1_2 mutableState2, li.d_2 continuation, int i) {
        super(2, continuation);
        this.caseId = i;
        this.loader = guideLoader;
        this.loadingState = mutableState;
        this.resultState = mutableState2;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        // Any caseId other than 0 yields a copy with caseId 1. Both copies share the same loader
        // and the same two states.
        switch (this.caseId) {
            case 0:
                return new LoadStateUpdater(this.loader, this.loadingState, this.resultState, continuation, 0);
        }
        return new LoadStateUpdater(this.loader, this.loadingState, this.resultState, continuation, 1);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create and runs it with the unit value, so
        // nothing carries over between calls.
        switch (this.caseId) {
            case 0:
                return ((LoadStateUpdater) create((gj.y_2) obj, (li.d_2) obj2)).invokeSuspend(hi.a0_2.a);
        }
        return ((LoadStateUpdater) create((gj.y_2) obj, (li.d_2) obj2)).invokeSuspend(hi.a0_2.a);
    }

    // Resets both states and starts loading again.
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.caseId) {
            case 0:
                mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
                kd.xc_2.c(obj);
                // loadingState is set before load() runs, and resultState only after it returns.
                // Any result that load() stores synchronously is therefore replaced by the empty
                // result.
                this.loadingState.setValue(ii.u_2.U);
                this.loader.load();
                this.resultState.setValue(new ChannelGuideResult(ii.v_2.U, "", null, null));
                return hi.a0_2.a;
        }
        // The non-zero path performs the same steps, in the same order, as case 0.
        mi.a_2 coroutineSingletons2 = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c(obj);
        List navItems = AuthHelpers.navItems;
        this.loadingState.setValue(ii.u_2.U);
        this.loader.load();
        this.resultState.setValue(new ChannelGuideResult(ii.v_2.U, "", null, null));
        return hi.a0_2.a;
    }
}

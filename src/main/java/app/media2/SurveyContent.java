package app.media2;

import java.util.List;

/**
 * Captures every SurveyScreen argument and repeats the call with the composer passed to invoke.
 */
public final class SurveyContent implements vi.e_2 {
    public final String query;
    public final List results;
    public final boolean isLoading;
    public final RayApiClient repository;
    public final boolean flagB;
    public final String textA;
    public final RayRemoteSubtitleJob subtitleJob;
    public final String textB;
    public final vi.e_2 onEvent;
    public final vi.a_2 actionA;
    public final vi.e_2 onEventB;
    public final vi.c_2 onValue;
    public final vi.a_2 actionB;
    public final List items;
    public final boolean flagC;
    public final vi.a_2 actionC;
    public final vi.c_2 onValueB;
    public final vi.a_2 actionD;
    public final vi.f_2 progress;
    public final vi.c_2 onValueC;
    public final int changedA;
    public final int changedB;

    /**
     * Parameters map to fields in order; n and n2 become changedA and changedB.
     */
    public SurveyContent(String string, List list, boolean bl, RayApiClient repository, boolean bl2, String string2, RayRemoteSubtitleJob rayRemoteSubtitleJob, String string3, vi.e_2 function2, vi.a_2 function0, vi.e_2 function22, vi.c_2 callback, vi.a_2 function02, List list2, boolean bl3, vi.a_2 function03, vi.c_2 callback2, vi.a_2 function04, vi.f_2 callback3, vi.c_2 callback4, int n, int n2) {
        this.query = string;
        this.results = list;
        this.isLoading = bl;
        this.repository = repository;
        this.flagB = bl2;
        this.textA = string2;
        this.subtitleJob = rayRemoteSubtitleJob;
        this.textB = string3;
        this.onEvent = function2;
        this.actionA = function0;
        this.onEventB = function22;
        this.onValue = callback;
        this.actionB = function02;
        this.items = list2;
        this.flagC = bl3;
        this.actionC = function03;
        this.onValueB = callback2;
        this.actionD = function04;
        this.progress = callback3;
        this.onValueC = callback4;
        this.changedA = n;
        this.changedB = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        r2.n_2 composer = (r2.n_2)object;
        ((Integer)object2).intValue();
        // Only changedA gets bit 0 set and passes through r2.b_2.I; changedB is passed unchanged.
        // For example, changedA 0 gives I(1).
        int n = r2.b_2.I(this.changedA | 1);
        // The order must follow SurveyScreen's parameters. Neighbouring Strings, booleans, vi.a_2
        // and vi.c_2 values share types, so a misplaced one still compiles.
        SurveyScreens.SurveyScreen(this.query, this.results, this.isLoading, this.repository, this.flagB, this.textA, this.subtitleJob, this.textB, this.onEvent, this.actionA, this.onEventB, this.onValue, this.actionB, this.items, this.flagC, this.actionC, this.onValueB, this.actionD, this.progress, this.onValueC, composer, n, this.changedB);
        return hi.a0_2.a;
    }
}

/*
 * Captures the arguments of one SurveyScreens.SurveyScreen call and replays it as a Compose
 * restart lambda. invoke passes the twenty stored values in field order, then the composer and two
 * masks, and ignores the incoming int.
 */
package app.media2;

import java.util.List;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SurveyContent implements Function2 {
    public final String query;
    /**
     * results (argument two) and items (argument fourteen) share the List type, so swapping them
     * still compiles.
     */
    public final List results;
    public final boolean isLoading;
    public final RayApiClient repository;
    public final boolean flagB;
    public final String textA;
    public final RayRemoteSubtitleJob subtitleJob;
    public final String textB;
    /**
     * onEvent and onEventB are the two Function2 values, at arguments nine and eleven on either
     * side of actionA.
     */
    public final Function2 onEvent;
    public final Function0 actionA;
    public final Function2 onEventB;
    public final Function1 onValue;
    public final Function0 actionB;
    public final List items;
    public final boolean flagC;
    public final Function0 actionC;
    public final Function1 onValueB;
    public final Function0 actionD;
    /**
     * progress is the only three-parameter function, at argument nineteen.
     */
    public final Function3 progress;
    public final Function1 onValueC;
    /**
     * changedA is adjusted before the call; changedB goes to SurveyScreen exactly as stored.
     */
    public final int changedA;
    public final int changedB;

    /**
     * n and n2 land in changedA and changedB; every other parameter maps one to one onto the field
     * in the same position.
     */
    public SurveyContent(String string, List list, boolean bl, RayApiClient repository, boolean bl2, String string2, RayRemoteSubtitleJob rayRemoteSubtitleJob, String string3, Function2 function2, Function0 function0, Function2 function22, Function1 callback, Function0 function02, List list2, boolean bl3, Function0 function03, Function1 callback2, Function0 function04, Function3 callback3, Function1 callback4, int n, int n2) {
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
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Setting bit 0 first means a stored 0 enters updateChangedFlags as 1 and a stored 2 as 3,
        // while changedB skips updateChangedFlags entirely.
        int n = RecomposeScopeImplKt.updateChangedFlags(this.changedA | 1);
        // The order must follow SurveyScreen's parameters. Neighbouring Strings, booleans, Function0
        // and Function1 values share types, so a misplaced one still compiles.
        SurveyScreens.SurveyScreen(this.query, this.results, this.isLoading, this.repository, this.flagB, this.textA, this.subtitleJob, this.textB, this.onEvent, this.actionA, this.onEventB, this.onValue, this.actionB, this.items, this.flagC, this.actionC, this.onValueB, this.actionD, this.progress, this.onValueC, composer, n, this.changedB);
        return Unit.INSTANCE;
    }
}

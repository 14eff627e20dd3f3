/*
 * Captures every argument of MediaUtils.MainScreen so the screen can be invoked later as a Compose
 * (Composer, Integer) function. invoke ignores the flags value it receives, computes fresh flags
 * from the constant 1, and passes the twenty-three stored fields in the order MainScreen expects.
 * The constructor's trailing int is not kept, and no field is reassigned after construction.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlayerScreenContent implements Function2 {
    public final boolean showHeader;
    public final RayApiClient api;
    public final Function0 modifierA;
    public final Function0 modifierB;
    public final Function0 modifierC;
    public final Function0 modifierD;
    public final Function0 modifierE;
    public final Function1 onItemA;
    public final Function1 onItemB;
    public final Function1 onItemC;
    public final Function1 onItemD;
    public final Function1 onItemE;
    public final Function2 onEventA;
    public final Function2 onEventB;
    public final Function2 onEventC;
    public final Function2 onEventD;
    public final Function2 onEventE;
    public final Function2 onEventF;
    public final Function2 onEventG;
    public final Function2 onEventH;
    public final kotlin.jvm.functions.Function3 progressCallback;
    public final kotlin.jvm.functions.Function4 contentBlock;
    public final String title;

    /**
     * Parameters come in MainScreen's order, not in the order the fields are declared; the final
     * int is not stored.
     */
    public PlayerScreenContent(boolean showHeader, RayApiClient api, Function1 onItemA, Function2 onEventA, Function2 onEventB, Function2 onEventC, Function2 onEventD, Function2 onEventE, Function2 onEventF, Function2 onEventG, Function0 modifierA, Function1 onItemB, Function0 modifierB, Function1 onItemC, Function0 modifierC, Function1 onItemD, Function1 onItemE, kotlin.jvm.functions.Function3 progressCallback, kotlin.jvm.functions.Function4 function4, Function2 onEventH, Function0 modifierD, Function0 modifierE, String title, int i) {
        this.showHeader = showHeader;
        this.api = api;
        this.onItemA = onItemA;
        this.onEventA = onEventA;
        this.onEventB = onEventB;
        this.onEventC = onEventC;
        this.onEventD = onEventD;
        this.onEventE = onEventE;
        this.onEventF = onEventF;
        this.onEventG = onEventG;
        this.modifierA = modifierA;
        this.onItemB = onItemB;
        this.modifierB = modifierB;
        this.onItemC = onItemC;
        this.modifierC = modifierC;
        this.onItemD = onItemD;
        this.onItemE = onItemE;
        this.progressCallback = progressCallback;
        this.contentBlock = function4;
        this.onEventH = onEventH;
        this.modifierD = modifierD;
        this.modifierE = modifierE;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a non-null Integer, which is unboxed only as a check.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // updateChangedFlags(1) is passed in place of the caller's flags, so MainScreen receives
        // the same changed bits on every invocation.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        // Argument order must match MainScreen's parameter list exactly, because many neighbouring
        // parameters share a function type and a swap would still compile.
        MediaUtils.MainScreen(this.showHeader, this.api, this.onItemA, this.onEventA, this.onEventB, this.onEventC, this.onEventD, this.onEventE, this.onEventF, this.onEventG, this.modifierA, this.onItemB, this.modifierB, this.onItemC, this.modifierC, this.onItemD, this.onItemE, this.progressCallback, this.contentBlock, this.onEventH, this.modifierD, this.modifierE, this.title, composer, changed);
        return Unit.INSTANCE;
    }
}

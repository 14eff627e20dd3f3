/*
 * Captures a Placeholder and a Modifier so that ImportCounts.PlaceholderView can be redrawn later
 * from a (Composer, Integer) call with the same two values, returning Unit.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;

public final class SimpleAction implements Function2 {
    public final int mode;
    public final Placeholder holder;
    /**
     * Holds the Modifier passed as PlaceholderView's second argument.
     */
    public final Modifier scope;

    /**
     * j becomes mode; 0 and every other value lead to the same call.
     */
    public SimpleAction(Placeholder holderMissing, Modifier modifier, int i, int j) {
        this.mode = j;
        this.holder = holderMissing;
        this.scope = modifier;
    }

    /**
     * Both modes draw ImportCounts.PlaceholderView with holder and scope, and the changed flags
     * are always RecomposeScopeImplKt.updateChangedFlags(1). The Integer argument is only null-checked.
     */
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // The Composer cast comes before the Integer check, so a wrong first argument
                // throws ClassCastException before a null Integer is noticed.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                ImportCounts.PlaceholderView(this.holder, this.scope, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                ImportCounts.PlaceholderView(this.holder, this.scope, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}

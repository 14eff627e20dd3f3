/*
 * Restart lambda that captures a Modifier and a ComposableLambdaImpl content block and, when
 * invoked with a composer, passes both to one composable chosen by kind. The incoming changed
 * value is only checked as an Integer.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

/**
 * kind selects the callee. 0 calls AccountSection, 1 calls foundation's SelectionContainer, and any
 * other value calls its SimpleLayout (the two text-selection composables of this shape; which is
 * which is a reading).
 */
public final class SwitchedContentLambda implements Function2 {
    public final int kind;
    public final Modifier modifier;
    public final ComposableLambdaImpl data;

    /**
     * Parameters arrive as modifier, data, flags, kind. Note that kind comes last, so it is easy
     * to swap with flags in a positional call.
     */
    public SwitchedContentLambda(Modifier modifier, ComposableLambdaImpl data, final int flags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.data = data;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        int kind = this.kind;
        Modifier modifier = this.modifier;
        ComposableLambdaImpl data = this.data;
        switch (kind) {
            case 0:
            {
                Composer $composer = (Composer) p0;
                ((Integer) p1).getClass();
                // Every branch passes the same constant 49 through updateChangedFlags, whatever
                // the caller's bits are.
                int mask$default = RecomposeScopeImplKt.updateChangedFlags(49);
                // AccountSection takes the content typed as ComposableLambdaImpl. The two
                // foundation composables below take it as a plain Function2.
                app.media2.AccountSettingsScreens.AccountSection(modifier, data, $composer, mask$default);
                return Unit.INSTANCE;
            }
            case 1:
            {
                Composer $composer = (Composer) p0;
                ((Integer) p1).getClass();
                int mask$default = RecomposeScopeImplKt.updateChangedFlags(49);
                // The trailing 0 is the default mask, so the modifier is always passed explicitly
                // rather than defaulted.
                androidx.compose.foundation.text.selection.SelectionContainerKt.SelectionContainer(modifier, (Function2) data, $composer, mask$default, 0);
                return Unit.INSTANCE;
            }
            default:
            {
                Composer $composer = (Composer) p0;
                ((Integer) p1).getClass();
                int mask$default = RecomposeScopeImplKt.updateChangedFlags(49);
                androidx.compose.foundation.text.selection.SimpleLayoutKt.SimpleLayout(modifier, (Function2) data, $composer, mask$default, 0);
                return Unit.INSTANCE;
            }
        }
    }
}

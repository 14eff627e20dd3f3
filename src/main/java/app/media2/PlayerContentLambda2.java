/*
 * Runs a ConstantsKt.actionChip call again with the arguments captured at construction whenever it
 * is invoked with a Composer and a changed value.
 */
package app.media2;

public final class PlayerContentLambda2 implements kotlin.jvm.functions.Function2 {
    public final String label;
    public final kotlin.jvm.functions.Function0 onClick;
    public final long startValue;
    public final long endValue;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final boolean selected;
    public final int changedBits;
    public final int defaultBits;

    /**
     * The parameters follow actionChip's own order, so each field is forwarded in the same
     * position, and defaultBits goes through unchanged.
     */
    public PlayerContentLambda2(String label, kotlin.jvm.functions.Function0 onClick, long startValue, long endValue,
                           androidx.compose.ui.Modifier modifier, boolean enabled, boolean selected,
                           int changedBits, int defaultBits) {
        this.label = label;
        this.onClick = onClick;
        this.startValue = startValue;
        this.endValue = endValue;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
        ((Integer) changed).getClass();
        // The incoming changed value is only cast and null-checked. The mask passed on is
        // changedBits with bit 0 set, run through updateChangedFlags, so a stored 6 becomes 7
        // before that call.
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        ConstantsKt.actionChip(label, onClick, startValue, endValue,
                modifier, enabled, selected, composer2, changedFlags, defaultBits);
        return kotlin.Unit.INSTANCE;
    }
}

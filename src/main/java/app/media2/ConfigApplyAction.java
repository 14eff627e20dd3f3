/*
 * A Function2 taking a Composer that re-invokes AppUtils.SelectionIndicator with the captured
 * modifier, selection flag, index and default mask. Both kind branches make the identical call, so
 * kind does not change the outcome. The changed argument passed to invoke is not used; the stored
 * count is used instead.
 */
package app.media2;

public final class ConfigApplyAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final androidx.compose.ui.Modifier source;
    public final boolean selected;
    public final long index;
    public final int count;
    public final int state;

    public ConfigApplyAction(androidx.compose.ui.Modifier modifier, boolean z, long j, int i, int i2, int i3) {
        this.kind = i3;
        this.source = modifier;
        this.selected = z;
        this.index = j;
        this.count = i;
        this.state = i2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        androidx.compose.runtime.Composer currentComposer = (androidx.compose.runtime.Composer) composer;
        switch (this.kind) {
            case 0:
                {
                    // count | 1 sets the lowest bit before updateChangedFlags adjusts the flags.
                    // state goes through unchanged as SelectionIndicator's last argument.
                    int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                    AppUtils.SelectionIndicator(this.source, this.selected, this.index, currentComposer, changedFlags, this.state);
                    break;
                }
            default:
                {
                    int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                    AppUtils.SelectionIndicator(this.source, this.selected, this.index, currentComposer, changedFlags, this.state);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Lets Compose re-run one of two row composables with a captured title, body and modifier. Variant
 * 0 calls StudioSubtitleUi.statusRow, and any other variant calls DetailRows.detailRow.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class DispatchAction2 implements Function2 {
    public final int variant;
    public final String $title;
    public final String $body;
    public final Modifier $modifier;

    public DispatchAction2(final String $title, final String $body, final Modifier $modifier, final int i, final int variant) {
        this.variant = variant;
        this.$title = $title;
        this.$body = $body;
        this.$modifier = $modifier;
    }

    /**
     * Both branches pass the constant 7 to updateChangedFlags, so the incoming flag integer i does
     * not change either call.
     */
    public final void invoke(final Composer composer, final int i) {
        switch (this.variant) {
            case 0:
                StudioSubtitleUi.statusRow(this.$title, this.$body, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            default:
                DetailRows.detailRow(this.$title, this.$body, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
    }

    /**
     * Unboxes the Integer flag and returns Unit once the typed invoke has run.
     */
    @Override
    public final Object invoke(final Object o, final Object o2) {
        this.invoke((Composer)o, ((Integer)o2).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Defers a StudioSubtitleUi.actionButton call until Compose supplies a Composer; the second invoke
 * argument is not used. Kind 0 and every other kind make the same call with the same arguments, so
 * kind does not change what is drawn.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParamLambda implements Function2 {
    public final int kind;
    public final String label;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final Function0 onClick;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final int changed;
    public final int flags;

    /**
     * Fields are stored as given; kind is kept even though both invoke branches act alike.
     */
    public ParamLambda(String label, final androidx.compose.ui.graphics.vector.ImageVector icon, final Function0 onClick, final androidx.compose.ui.Modifier modifier, final boolean enabled, final int changed, final int flags, final int kind) {
        this.kind = kind;
        this.label = label;
        this.icon = icon;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            default: {
                final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1);
                // The arguments reach actionButton reordered: adjusted mask, flags, modifier,
                // label, icon, Composer, onClick, enabled.
                StudioSubtitleUi.actionButton(i, this.flags, this.modifier, this.label, this.icon, (Composer) o, this.onClick, this.enabled);
                break;
            }
            case 0: {
                final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1);
                StudioSubtitleUi.actionButton(i, this.flags, this.modifier, this.label, this.icon, (Composer) o, this.onClick, this.enabled);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

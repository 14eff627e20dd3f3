/*
 * Replays one of two composables, ChipComponents.SelectedLocal or
 * StudioSubtitleUi.textActionButton, with the same captured label, icon, modifier and callback.
 * The constructor used picks which one. Both calls get the Composer from the call and the captured
 * flags, with bit 0 set, passed through updateChangedFlags.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

// Restart lambda for a composable: re-invokes it with the captured arguments and the updated flags.
public final class TwoArgRunner implements Function2 {

    public final String label;
    public final ImageVector provider;
    public final Modifier scope;
    public final Function0 onResult;
    public final int variant;
    public final int flags;

    public TwoArgRunner(String label, ImageVector provider, Modifier scope, Function0 onResult, int flags) {
        this.variant = 0;
        this.label = label;
        this.provider = provider;
        this.scope = scope;
        this.onResult = onResult;
        this.flags = flags;
    }

    /**
     * Differs from the first constructor only in parameter order (callback before modifier), which
     * is what selects variant 1; the fields end up the same.
     */
    public TwoArgRunner(String label, ImageVector provider, Function0 onResult, Modifier scope, int flags) {
        this.variant = 1;
        this.label = label;
        this.provider = provider;
        this.onResult = onResult;
        this.scope = scope;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (variant) {
            case 0: {
                Object c = a;
                ((Integer) b).intValue();
                // Both calls take the flags first and the callback last, an order unlike that of
                // the fields.
                ChipComponents.SelectedLocal(RecomposeScopeImplKt.updateChangedFlags(flags | 1), scope, label, provider, (Composer) c, onResult);
                return Unit.INSTANCE;
            }
            default: {
                Object c = a;
                ((Integer) b).intValue();
                StudioSubtitleUi.textActionButton(RecomposeScopeImplKt.updateChangedFlags(flags | 1), scope, label, provider, (Composer) c, onResult);
                return Unit.INSTANCE;
            }
        }
    }
}

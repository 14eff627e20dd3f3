/*
 * Recomposition callback that replays a call to AuthFormActions.showSubtitlePanel with values
 * captured at construction: a channel, three booleans, nine actions and a title. invoke ignores
 * its integer argument and always passes change flags computed by updateChangedFlags(1), so the
 * panel's flags never depend on the caller's.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda5 implements Function2 {
    public final boolean enabled;
    public final boolean loading;
    public final boolean visible;
    public final RayChannel state;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final Function0 onDismiss;
    public final Function0 onRetry;
    public final Function0 onSelect;
    public final Function0 onOpen;
    public final Function0 onCancel;
    public final Function0 onRefresh;
    public final Function0 onSave;
    public final String title;

    /**
     * The constructor's final int is not kept. The booleans arrive as enabled, visible, loading
     * and are forwarded in that same order.
     */
    public ScreenContentLambda5(RayChannel state, boolean enabled, boolean visible, boolean loading, Function0 onPrimary, Function0 onSecondary, Function0 onDismiss, Function0 onRetry, Function0 onSelect, Function0 onOpen, Function0 onCancel, Function0 onRefresh, Function0 onSave, String title, int changed) {
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.loading = loading;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.onOpen = onOpen;
        this.onCancel = onCancel;
        this.onRefresh = onRefresh;
        this.onSave = onSave;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        // The argument order must match showSubtitlePanel's parameters exactly. Nine of them share
        // the type Function0, so swapping two would still compile but connect the wrong action.
        AuthFormActions.showSubtitlePanel(this.state, this.enabled, this.visible, this.loading, this.onPrimary, this.onSecondary, this.onDismiss, this.onRetry, this.onSelect, this.onOpen, this.onCancel, this.onRefresh, this.onSave, this.title, composer, changed);
        return Unit.INSTANCE;
    }
}

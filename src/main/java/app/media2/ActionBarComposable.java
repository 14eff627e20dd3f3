/*
 * Captures the twenty-one arguments of PlaybackPanels.SettingsMenu so that invoking this object
 * with a Composer renders that menu again with exactly the same values. The constructor only
 * copies each argument into a final field, and invoke hands them back in constructor order. The
 * field order here must therefore keep matching the parameter order of SettingsMenu.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Implements Function2 with the Composer as the first argument and a boxed int as the second;
 * invoke always returns Unit.INSTANCE, so callers get nothing back beyond the composition itself.
 */
public final class ActionBarComposable implements Function2 {
    public final int iconRes;
    public final int titleRes;
    public final int colorRes;
    public final String titleText;
    public final String subtitleText;
    public final int count;
    public final String labelText;
    public final String hintText;
    public final String actionLabel;
    public final String secondaryLabel;
    public final boolean isVisible;
    public final boolean isEnabled;
    public final Function1 onStart;
    public final Function1 onEnd;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final Function1 onOpen;
    public final Function1 onClose;
    public final Function1 onRefresh;
    public final Function1 onRetry;
    public final Function0 onDone;

    /**
     * No argument is checked: nulls, empty strings and any count are stored as given and reach
     * SettingsMenu unchanged.
     */
    public ActionBarComposable(int iconRes, int titleRes, int colorRes, String titleText, String subtitleText, int count, String labelText, String hintText, String actionLabel, String secondaryLabel, boolean isVisible, boolean isEnabled, Function1 onStart, Function1 onEnd, Function1 onSelect, Function1 onDismiss, Function1 onOpen, Function1 onClose, Function1 onRefresh, Function1 onRetry, Function0 onDone, int changed) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.count = count;
        this.labelText = labelText;
        this.hintText = hintText;
        this.actionLabel = actionLabel;
        this.secondaryLabel = secondaryLabel;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onRefresh = onRefresh;
        this.onRetry = onRetry;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The flags sent are always updateChangedFlags(1), whatever composer or second argument
        // invoke receives.
        PlaybackPanels.SettingsMenu(this.iconRes, this.titleRes, this.colorRes, this.titleText, this.subtitleText, this.count, this.labelText, this.hintText, this.actionLabel, this.secondaryLabel, this.isVisible, this.isEnabled, this.onStart, this.onEnd, this.onSelect, this.onDismiss, this.onOpen, this.onClose, this.onRefresh, this.onRetry, this.onDone, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}

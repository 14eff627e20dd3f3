/*
 * Holds every argument of one BillingUtils.ChannelPickerSheet call and repeats that call when
 * invoked with a Composer. The fifteen values are replayed unchanged; only the changed mask is
 * adjusted, and the int passed to invoke is not used.
 */
package app.media2;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenRenderer implements Function2 {
    public final List values;
    public final String tag;
    public final SavedFolderStore formState;
    public final Function1 onChange;
    public final List options;
    public final Function0 onConfirm;
    public final String hint;
    public final boolean enabled;
    public final String subtitle;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final String label;
    public final List items;
    public final List errors;
    public final boolean visible;
    public final int changedBits;
    public final int defaultBits;

    /**
     * Parameters arrive in the same order ChannelPickerSheet takes them, with the first, args,
     * kept in items; invoke relies on that order, so both must move together if the sheet's
     * parameters change.
     */
    public ScreenRenderer(List args, String label, Function1 onSelect, Function0 onDismiss,
            String subtitle, boolean enabled, String hint, Function0 onConfirm,
            List options, Function1 onChange, SavedFolderStore formState, String tag,
            List values, List errors, boolean visible, int changedBits, int defaultBits) {
        this.items = args;
        this.label = label;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.hint = hint;
        this.onConfirm = onConfirm;
        this.options = options;
        this.onChange = onChange;
        this.formState = formState;
        this.tag = tag;
        this.values = values;
        this.errors = errors;
        this.visible = visible;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object ignoredInt) {
        Composer composer2 = (Composer) composer;
        // Sets the lowest bit before updateChangedFlags so this replay is treated as forced; for
        // example a changedBits of 0 is sent as updateChangedFlags(1), while defaultBits goes
        // through as stored.
        int param = this.changedBits | 1;
        BillingUtils.ChannelPickerSheet(this.items, this.label, this.onSelect, this.onDismiss,
                this.subtitle, this.enabled, this.hint, this.onConfirm, this.options,
                this.onChange, this.formState, this.tag, this.values, this.errors,
                this.visible, composer2, RecomposeScopeImplKt.updateChangedFlags(param), this.defaultBits);
        return Unit.INSTANCE;
    }
}

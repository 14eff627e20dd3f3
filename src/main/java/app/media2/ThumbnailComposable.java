/*
 * Captures the arguments of AccountDetailsPanelKt.editNameDialog, so the dialog can be drawn later
 * from a callback that takes a Composer and an Integer.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ThumbnailComposable implements Function2 {
    public final int changed;
    public final String initialText;
    public final String title;
    public final Function1 onValidate;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final boolean allowEmpty;
    public final boolean isRequired;
    public final Function1 onNameChange;
    public final String hint;

    /**
     * The last argument, named mode, is stored as changed and becomes the dialog's changed mask.
     * The other arguments are stored by name.
     */
    public ThumbnailComposable(String title, String initialText, boolean isRequired, boolean allowEmpty, String hint, Function1 onNameChange, Function1 onValidate, Function0 onConfirm, Function0 onDismiss, int mode) {
        this.title = title;
        this.initialText = initialText;
        this.isRequired = isRequired;
        this.allowEmpty = allowEmpty;
        this.hint = hint;
        this.onNameChange = onNameChange;
        this.onValidate = onValidate;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = mode;
    }

    @Override
    public final Object invoke(Object a, Object mode) {
        Composer composer = (Composer) a;
        ((Integer) mode).intValue();
        // The incoming Integer is read and dropped. The mask passed on is the stored value with
        // its low bit set, run through updateChangedFlags.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1);
        // Arguments follow constructor order, not field declaration order: title comes before
        // initialText, and isRequired before allowEmpty.
        AccountDetailsPanelKt.editNameDialog(
                this.title,
                this.initialText,
                this.isRequired,
                this.allowEmpty,
                this.hint,
                this.onNameChange,
                this.onValidate,
                this.onConfirm,
                this.onDismiss,
                composer,
                n
        );
        return Unit.INSTANCE;
    }
}

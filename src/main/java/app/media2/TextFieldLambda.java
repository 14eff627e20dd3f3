/*
 * Stores the arguments of AccountDeletionPartsKt.DeleteAccountSection and replays that call when
 * invoked with a Composer, so the section can be recomposed with the same values. The constructor
 * arguments go to the call in the same order, followed by the composer and the flags.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;

public final class TextFieldLambda implements Function2 {
    /**
     * Flags value given at construction, used only in invoke.
     */
    public final int changed;
    public final String confirmText;
    public final boolean isDangerous;
    public final boolean isEnabled;
    public final boolean isLoading;
    public final Function0 onCancel;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final Function1 onValueChange;
    public final String subtitle;
    public final String title;

    public TextFieldLambda(String str, String str2, boolean z, String str3, boolean z2, boolean z3, Function1 valueCallback, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.title = str;
        this.subtitle = str2;
        this.isDangerous = z;
        this.confirmText = str3;
        this.isLoading = z2;
        this.isEnabled = z3;
        this.onValueChange = valueCallback;
        this.onCancel = function0;
        this.onConfirm = function02;
        this.onDismiss = function03;
        this.changed = i;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // changed gets bit 0 set before updateChangedFlags, so 0 and 1 both give
        // updateChangedFlags(1) and 4 gives updateChangedFlags(5); the Integer passed to invoke is
        // unboxed and then ignored.
        AccountDeletionPartsKt.DeleteAccountSection(this.title, this.subtitle, this.isDangerous, this.confirmText, this.isLoading, this.isEnabled, this.onValueChange, this.onCancel, this.onConfirm, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

/*
 * Replays one of two button composables that share a signature. A $$default of 0 calls
 * RecordingScreenKt.textActionButton, and any other value calls destructiveButton. Both receive
 * the stored label, onClick and modifier.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RetryButtonContent implements Function2 {
    /**
     * This value only selects which composable runs; it is not passed on as a defaults mask.
     */
    public final int $$default;
    public final String label;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int $$changed;

    public RetryButtonContent(String str, Function0 function0, Modifier modifier, int $occurred, int i) {
        this.$$default = i;
        this.label = str;
        this.onClick = function0;
        this.modifier = modifier;
        this.$$changed = $occurred;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$$default;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                // Bit 0 of the stored flags is forced on before updateChangedFlags, so 0 becomes
                // 1. Both branches do the same.
                RecordingScreenKt.textActionButton(this.label, this.onClick, this.modifier, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
            default:
                RecordingScreenKt.destructiveButton(this.label, this.onClick, this.modifier, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}

/*
 * Restart block that calls ChipComponents.SelectionRow again with the style, size, enabled flag,
 * content and flags captured at construction. The composer comes from the caller, and its incoming
 * int is only checked by a cast.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class BooleanRecomposeBlock implements Function2 {
    public final Modifier style;
    public final float size;
    public final boolean enabled;
    public final Function0 content;
    public final int changed;
    public final int flags;

    public BooleanRecomposeBlock(Modifier style, float size, boolean enabled, Function0 content, int changed, int flags) {
        this.style = style;
        this.size = size;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The lowest bit is set on the captured flags before updateChangedFlags, so 6 becomes 7
        // and 7 stays 7.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChipComponents.SelectionRow(this.style, this.size, this.enabled, this.content, composer, updatedChanged, this.flags);
        return Unit.INSTANCE;
    }
}

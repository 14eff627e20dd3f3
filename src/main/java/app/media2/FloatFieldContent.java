/*
 * Captures the arguments of ChipComponents.CloseButton so the button can be drawn later as a
 * Compose lambda. invoke forwards them, along with adjusted change flags and the stored default
 * flags, to CloseButton using the supplied Composer.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FloatFieldContent implements Function2 {
    public final Function0 onClick;
    public final Modifier modifier;
    public final float width;
    public final float height;
    public final boolean enabled;
    public final String label;
    /**
     * The caller's change mask. invoke ORs 1 into it before updateChangedFlags sees it.
     */
    public final int changedFlags;
    /**
     * Passed to CloseButton unchanged as its last argument.
     */
    public final int defaultFlags;

    public FloatFieldContent(Function0 onClick, Modifier modifier, float width, float height, boolean enabled, String label, int changedFlags, int defaultFlags) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.label = label;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The OR sets only the lowest bit: 6 becomes 7, and 7 stays 7. The mask received as obj2
        // plays no part.
        ChipComponents.CloseButton(this.onClick, this.modifier, this.width, this.height, this.enabled, this.label, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Holds the arguments for one of two composables and draws it when Compose calls invoke. Variant 0
 * renders PlaybackPanels.FilteredList and variant 1 renders AppUtils.showPlaybackOverlay. The
 * color is a packed long, passed through unchanged to either call.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Function;

/**
 * One class covers two calls. Variant 0 keeps a List in target and a Function1 in callback; variant 1
 * keeps a Modifier and a Function0. The casts in invoke rely on each constructor setting exactly that
 * pairing.
 */
public final class ListOrTextContent implements Function2 {
    public final int variant;
    public final String title;
    public final boolean selected;
    public final Object target;
    public final Function0 onClick;
    public final long color;
    public final Function callback;

    /**
     * List form: fixes variant at 0 whatever the caller passes. The list goes to target and the
     * selection callback to callback.
     */
    public ListOrTextContent(List list, String title, boolean selected, long color, Function1 onItemSelected, Function0 onClick, int flags) {
        this.variant = 0;
        this.target = list;
        this.title = title;
        this.selected = selected;
        this.color = color;
        this.callback = onItemSelected;
        this.onClick = onClick;
    }

    /**
     * Overlay form: fixes variant at 1. The modifier goes to target and onDismiss to callback,
     * which is why the overlay call casts callback to Function0.
     */
    public ListOrTextContent(String title, boolean selected, Modifier modifier, Function0 onClick, long color, Function0 onDismiss, int flags) {
        this.variant = 1; this.title = title; this.selected = selected; this.target = modifier; this.onClick = onClick; this.color = color; this.callback = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only 0 and 1 are ever set by the constructors, so the default branch is always the
        // overlay path.
        switch(this.variant){
            case 0:
                // The caller's mask from obj2 is not forwarded; a fixed constant goes through
                // updateChangedFlags.
                PlaybackPanels.FilteredList((List) this.target, this.title, this.selected, this.color, (Function1) this.callback, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(1));
               break;
            default:
                // The overlay call gets a different fixed constant from the list call. Each
                // constant belongs to its own target's parameter list, so the two must not be
                // swapped.
                AppUtils.showPlaybackOverlay(this.title, this.selected, (Modifier) this.target, this.onClick, this.color, (Function0) this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(3073));
               break;
        }

        return Unit.INSTANCE;
    }
}

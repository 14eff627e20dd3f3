/*
 * Replays one SettingsScreens.PlanOption call. It keeps every argument of that call and, when
 * invoked with a Composer, runs PlanOption again with the same values so the composable can
 * recompose.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The field named composer is a ImageVector, not the Composer passed to invoke.
 */
public final class ChatInputContent implements Function2 {
    public final ImageVector composer;
    public final String open;
    public final String placeholder;
    public final boolean isEnabled;
    public final boolean selected;
    public final boolean settings;
    public final Function0 updateState;
    public final int $$changed;
    public final int $$default;

    public ChatInputContent(ImageVector composer, String open, String placeholder, boolean isEnabled, boolean selected, boolean settings, Function0 updateState, int $occurred, int i) {
        this.composer = composer;
        this.open = open;
        this.placeholder = placeholder;
        this.isEnabled = isEnabled;
        this.selected = selected;
        this.settings = settings;
        this.updateState = updateState;
        this.$$changed = $occurred;
        this.$$default = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 an Integer. The cast and the getClass call on the next
        // line throw on a wrong type or on null, and the Integer's value is never read.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 of the stored flags is forced on, so a stored 4 reaches updateChangedFlags as 5.
        // The stored $$default mask goes on to PlanOption unchanged.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        SettingsScreens.PlanOption(this.composer, this.open, this.placeholder, this.isEnabled, this.selected, this.settings, this.updateState, composer, changed, this.$$default);
        return Unit.INSTANCE;
    }
}

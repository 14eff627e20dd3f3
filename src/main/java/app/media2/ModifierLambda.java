/*
 * Stores the arguments of one PlaybackPanels.drawIconButton call so Compose can repeat it with a
 * new Composer. Invoke casts its first argument to Composer, ignores the second, and returns Unit
 * after the draw call.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ModifierLambda implements Function2 {
    public final int iconId;
    public final String description;
    public final float width;
    public final float height;
    public final boolean enabled;
    public final androidx.compose.ui.Modifier modifier;
    public final androidx.compose.ui.focus.FocusRequester session;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onLongClick;
    /**
     * Changed mask whose lowest bit is set on each invoke; flags travels separately and is passed
     * unmodified.
     */
    public final int changed;
    public final int flags;

    public ModifierLambda(int iconId, String description, float width, float height, boolean enabled, androidx.compose.ui.Modifier modifier, androidx.compose.ui.focus.FocusRequester session, androidx.compose.ui.graphics.vector.ImageVector icon, Function0<Unit> onClick, Function0<Unit> onLongClick, int changed, int flags) {
        this.iconId = iconId;
        this.description = description;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.modifier = modifier;
        this.session = session;
        this.icon = icon;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 0x1);
        // The Composer and adjusted mask sit between the captured values and flags, so flags is
        // the final argument.
        PlaybackPanels.drawIconButton(iconId, description, width, height, enabled, modifier, session, icon, onClick, onLongClick, composer, i, flags);
        return Unit.INSTANCE;
    }
}

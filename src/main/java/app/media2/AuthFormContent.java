/*
 * Holds the eleven arguments of MediaUtils.PlayStream together with its two Compose flag words,
 * and replays that call when invoked with a Composer. invoke returns Unit.INSTANCE after the call,
 * so it produces nothing beyond the composition.
 */
package app.media2;

import java.util.Map;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AuthFormContent implements Function2 {
    public final String email;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean showHint;
    /**
     * Stored from the constructor's map parameter as given; an empty or null map is passed to
     * PlayStream unchanged.
     */
    public final Map errors;
    public final Function1 onValueChange;
    public final Function0 onSubmit;
    public final Function0 onBack;
    public final boolean isSecure;
    public final boolean isEnabled;
    public final Function0 onClick;
    public final int changed;
    public final int changedDefault;

    public AuthFormContent(String email, Modifier modifier, boolean enabled, boolean showHint, Map map, Function1 onValueChange, Function0 onSubmit, Function0 onBack, boolean isSecure, boolean isEnabled, Function0 onClick, int changed, int changedDefault) {
        this.email = email;
        this.modifier = modifier;
        this.enabled = enabled;
        this.showHint = showHint;
        this.errors = map;
        this.onValueChange = onValueChange;
        this.onSubmit = onSubmit;
        this.onBack = onBack;
        this.isSecure = isSecure;
        this.isEnabled = isEnabled;
        this.onClick = onClick;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Only the first flag word is adjusted: changed gets its low bit set before
        // updateChangedFlags (for example a stored 4 is sent as updateChangedFlags(5)), while
        // changedDefault is passed through raw.
        MediaUtils.PlayStream(this.email, this.modifier, this.enabled, this.showHint, this.errors, this.onValueChange, this.onSubmit, this.onBack, this.isSecure, this.isEnabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changedDefault);
        return Unit.INSTANCE;
    }
}

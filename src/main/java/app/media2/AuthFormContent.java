package app.media2;

import java.util.Map;

/**
 * Keeps every PlayStream argument so the same call can be repeated with a new composer.
 */
public final class AuthFormContent implements vi.Function2 {
    public final String email;
    public final d3.Modifier modifier;
    public final boolean enabled;
    public final boolean showHint;
    public final Map errors;
    public final vi.c_2 onValueChange;
    public final vi.Function0 onSubmit;
    public final vi.Function0 onBack;
    public final boolean isSecure;
    public final boolean isEnabled;
    public final vi.Function0 onClick;
    public final int changed;
    public final int changedDefault;

    public AuthFormContent(String email, d3.Modifier modifier, boolean enabled, boolean showHint, Map map, vi.c_2 onValueChange, vi.Function0 onSubmit, vi.Function0 onBack, boolean isSecure, boolean isEnabled, vi.Function0 onClick, int changed, int changedDefault) {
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
        r2.Composer composer = (r2.Composer) composerArg;
        ((Number) changedArg).intValue();
        // The incoming changedArg is read but not used. The stored changed value goes in with its
        // lowest bit forced on, and changedDefault goes in unchanged.
        MediaUtils.PlayStream(this.email, this.modifier, this.enabled, this.showHint, this.errors, this.onValueChange, this.onSubmit, this.onBack, this.isSecure, this.isEnabled, this.onClick, composer, r2.b_2.I(this.changed | 1), this.changedDefault);
        return hi.Unit.INSTANCE;
    }
}

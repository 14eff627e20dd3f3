package app.media2;

import hi.Unit;
import r2.Composer;
import vi.Function0;
import vi.Function2;

/**
 * The field named composer is a q3.e_2, not the Composer passed to invoke.
 */
public final class ChatInputContent implements Function2 {
    public final q3.e_2 composer;
    public final String open;
    public final String placeholder;
    public final boolean isEnabled;
    public final boolean selected;
    public final boolean settings;
    public final Function0 updateState;
    public final int $$changed;
    public final int $$default;

    public ChatInputContent(q3.e_2 composer, String open, String placeholder, boolean isEnabled, boolean selected, boolean settings, Function0 updateState, int $occurred, int i) {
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
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changed = r2.b_2.I(this.$$changed | 1);
        // Inside invoke, the local Composer shadows the field, so this.composer is needed for the
        // first argument. $$default is passed through unchanged.
        SettingsScreens.PlanOption(this.composer, this.open, this.placeholder, this.isEnabled, this.selected, this.settings, this.updateState, composer, changed, this.$$default);
        return Unit.INSTANCE;
    }
}

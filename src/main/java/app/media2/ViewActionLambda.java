/*
 * Stored composable call whose invoke receives the Composer and replays the captured values into
 * either ConstantsKt.DeleteAccountSection or DatePickerCalls.monthsNavigation. The untyped first,
 * second and viewModel slots are cast per kind, so each constructor must fill them with the types
 * its kind expects.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

/**
 * Deferred composable call. Kinds 0 and 1 make the same dialog call. Any other kind calls material3's MonthsNavigation (DatePickerCalls.monthsNavigation),
 * with first as the modifier and second as an extra callback.
 */
public final class ViewActionLambda implements Function2 {
    /**
     * For the Modifier constructor this slot carries the DatePickerColors, cast back in the
     * default case.
     */
    public final Object viewModel;
    public final Object first;
    public final boolean enabled;
    public final boolean expanded;
    public final boolean required;
    public final String label;
    public final Function0 onClick;
    public final Function0 onLongClick;
    /**
     * Any value except 0 and 1 selects the default branch, so the String constructor must be given
     * 0 or 1, or the default branch's Modifier cast throws ClassCastException.
     */
    public final int kind;
    public final Object second;

    @Override
    public final Object invoke(Object composerArg, Object value) {
        switch (this.kind) {
            case 0:
                String first = (String) this.first;
                String second = (String) this.second;
                Function1 viewModel = (Function1) this.viewModel;
                Composer composer = (Composer) composerArg;
                ((Integer) value).getClass();
                // Argument order differs from field order: label comes first, then first, enabled,
                // second, expanded and required, then the Function1 and the two click callbacks.
                ConstantsKt.DeleteAccountSection(this.label, first, this.enabled, second, this.expanded, this.required, viewModel, this.onClick, this.onLongClick, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                String first2 = (String) this.first;
                String second2 = (String) this.second;
                Function1 viewModel2 = (Function1) this.viewModel;
                Composer composer2 = (Composer) composerArg;
                ((Integer) value).getClass();
                ConstantsKt.DeleteAccountSection(this.label, first2, this.enabled, second2, this.expanded, this.required, viewModel2, this.onClick, this.onLongClick, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                Modifier modifier = (Modifier) this.first;
                Function0 second3 = (Function0) this.second;
                androidx.compose.material3.DatePickerColors viewModel3 = (androidx.compose.material3.DatePickerColors) this.viewModel;
                Composer composer3 = (Composer) composerArg;
                ((Integer) value).getClass();
                // Here the mask is updateChangedFlags(7), and second, the extra Function0, goes
                // after both click callbacks.
                DatePickerCalls.monthsNavigation(modifier, this.enabled, this.expanded, this.required, this.label, this.onClick, this.onLongClick, second3, viewModel3, composer3, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        // Every kind returns Unit; nothing from the composable calls is passed back.
        return Unit.INSTANCE;
    }

    /**
     * Sets kind 2, so first must be a modifier and second a Function0 for the casts in invoke.
     */
    public ViewActionLambda(Modifier modifier, boolean enabled, boolean expanded, boolean required, String label, Function0 onClick, Function0 onLongClick, Function0 action, androidx.compose.material3.DatePickerColors viewModel, int changed) {
        this.kind = 2;
        this.first = modifier;
        this.enabled = enabled;
        this.expanded = expanded;
        this.required = required;
        this.label = label;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.second = action;
        this.viewModel = viewModel;
    }

    /**
     * kind is taken from the caller. For kinds 0 and 1, invoke expects first and second to be
     * Strings and viewModel a Function1.
     */
    public ViewActionLambda(String label, String first, boolean enabled, String second, boolean expanded, boolean required, Function1 viewModel, Function0 onClick, Function0 onLongClick, int changed, int kind) {
        this.kind = kind;
        this.label = label;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.expanded = expanded;
        this.required = required;
        this.viewModel = viewModel;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }
}

/*
 * Composable content lambda that renders one line of text with a stored modifier, choosing among
 * three text composables by kind each time Compose invokes it.
 */
package app.media2;

/**
 * kind 0 renders stepText, kind 1 renders primaryText, and any other value renders secondaryText.
 * The androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags argument is 1 for primaryText and 7 otherwise.
 */
public final class ProviderStepAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final androidx.compose.ui.Modifier modifier;

    public ProviderStepAction(int flags, int kind, androidx.compose.ui.Modifier modifier, String str) {
        this.kind = kind;
        this.text = str;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is the Composer that the chosen text composable writes into; this body has no skip
        // test, so each invocation renders again.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        switch (this.kind) {
            case 0: {
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                // Kind 0 is the only branch calling ProviderStepTexts rather than ProviderTexts;
                // text and modifier pass through as stored.
                ProviderStepTexts.stepText(this.text, this.modifier, composer, changed);
                break;
            }
            case 1: {
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ProviderTexts.primaryText(this.text, this.modifier, composer, changed);
                break;
            }
            default: {
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                ProviderTexts.secondaryText(this.text, this.modifier, composer, changed);
                break;
            }
        }
        // The Unit result carries nothing; callers use this only for its composition side effects.
        return kotlin.Unit.INSTANCE;
    }
}

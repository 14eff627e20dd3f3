/*
 * Wraps a call to AccountSettingsScreensKt.commitPendingFlag as a no-argument action that fires
 * only when the captured $hasChanged is false. Both variants run the same code, so the variant
 * value does not change the outcome.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class GuardedAction implements Function0 {
    public final int variant;
    public final MutableState $_isPasswordVisible$delegate;
    /**
     * Read once at construction, so a later change in the caller's value does not reach this
     * instance.
     */
    public final boolean $hasChanged;
    public final MutableState $_nicknameInput$delegate;
    public final MutableState $_isCustomTagsChecked$delegate;

    public GuardedAction(final boolean $hasChanged, final MutableState $_nicknameInput$delegate, final MutableState $_isPasswordVisible$delegate, final MutableState $_isCustomTagsChecked$delegate, final int variant) {
        this.variant = variant;
        this.$hasChanged = $hasChanged;
        this.$_nicknameInput$delegate = $_nicknameInput$delegate;
        this.$_isPasswordVisible$delegate = $_isPasswordVisible$delegate;
        this.$_isCustomTagsChecked$delegate = $_isCustomTagsChecked$delegate;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                if (!this.$hasChanged) {
                    // Passes the states in nickname, password-visibility, custom-tags order, which
                    // matches the constructor rather than the field declarations.
                    AccountSettingsScreensKt.commitPendingFlag(this.$_nicknameInput$delegate, this.$_isPasswordVisible$delegate, this.$_isCustomTagsChecked$delegate);
                }
                return Unit.INSTANCE;
            default:
                if (!this.$hasChanged) {
                    AccountSettingsScreensKt.commitPendingFlag(this.$_nicknameInput$delegate, this.$_isPasswordVisible$delegate, this.$_isCustomTagsChecked$delegate);
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Wraps two strings and an int into a callback that takes a Composer and an Integer and draws one
 * of four label-and-value composables chosen by kind. The Integer argument is cast and otherwise
 * ignored.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeViewHolder implements Function2 {
    public final int kind;
    public final int flags;
    public final String first;
    public final String second;

    /**
     * Any kind other than 2 sets the low bit of flags and passes the result through
     * updateChangedFlags as the changed mask.
     */
    public ComposeViewHolder(String label, String value, int flags, int kind) {
        this.kind = kind;
        this.first = label;
        this.second = value;
        this.flags = flags;
    }

    // Always renders the import counts (kind 2); the last argument is not used.
    public ComposeViewHolder(int flags, String label, String value, int unused) {
        this.kind = 2;
        this.flags = flags;
        this.first = label;
        this.second = value;
    }

    @Override
    public final Object invoke(Object a, Object changedObj) {
        Composer composer = (Composer) a;
        ((Integer) changedObj).getClass();

        switch (kind) {
            case 0: {
                int n = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SettingsScreens.deviceLabel(first, second, composer, n);
                break;
            }
            case 1: {
                int n = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SettingsScreens.LabeledValue(first, second, composer, n);
                break;
            }
            case 2: {
                // Kind 2 uses a constant mask and hands flags to renderCounts as its first
                // argument, so here flags is data rather than changed bits.
                int n = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(439);
                ImportCounts.renderCounts(flags, first, second, composer, n);
                break;
            }
            default: {
                int n = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                AccountSettingsScreens.titleWithDescription(first, second, composer, n);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}

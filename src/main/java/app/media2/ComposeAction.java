/*
 * Captures a label, a callback, an enabled flag, a Modifier and two ints, and redraws one of three
 * composables from a (Composer, Integer) call. The three constructors differ only in parameter
 * order, and that order alone sets mode. Mode 0 draws BrowseScreen.GuideNotice, mode 1 draws
 * ImportCounts.TextButtonRow and mode 2 draws TicketProgressBannerKt.b.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import io.intercom.android.sdk.tickets.TicketProgressBannerKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ComposeAction implements Function2 {
    public final int mode;
    public final Function0 action;
    public final boolean enabled;
    public final int flags;
    public final int padding;
    public final Modifier style;
    public final String text;

    /**
     * The order (String, boolean, Modifier, Function0) selects mode 0; in every constructor i is
     * stored in padding and i2 in flags.
     */
    public ComposeAction(String str, boolean z, Modifier modifier, Function0 function0, int i, int i2) {
        this.mode = 0;
        this.text = str;
        this.enabled = z;
        this.style = modifier;
        this.action = function0;
        this.padding = i;
        this.flags = i2;
    }

    /**
     * The order (String, Function0, boolean, Modifier) selects mode 2.
     */
    public ComposeAction(String str, Function0 function0, boolean z, Modifier modifier, int i, int i2) {
        this.mode = 2;
        this.text = str;
        this.action = function0;
        this.enabled = z;
        this.style = modifier;
        this.padding = i;
        this.flags = i2;
    }

    /**
     * The order (String, Modifier, boolean, Function0) selects mode 1.
     */
    public ComposeAction(
            String str,
            Modifier modifier,
            boolean z,
            Function0 function0,
            int i,
            int i2
    ) {
        this.mode = 1;
        this.text = str;
        this.style = modifier;
        this.enabled = z;
        this.action = function0;
        this.padding = i;
        this.flags = i2;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // Modes 0 and 1 pass updateChangedFlags(padding | 1) as the changed flags, followed by
        // flags unchanged, so a padding of 6 is sent as 7; they ignore the Integer's value and
        // return Unit.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                BrowseScreen.GuideNotice(
                        this.text,
                        this.action,
                        this.enabled,
                        this.style,
                        composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.padding | 1),
                        this.flags
                );
                return Unit.INSTANCE;

            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                ImportCounts.TextButtonRow(this.text, this.action, this.enabled, this.style, composer2, RecomposeScopeImplKt.updateChangedFlags(this.padding | 1), this.flags);
                return Unit.INSTANCE;

            default: // case 2
                Composer composer3 = (Composer) obj;
                // Mode 2 unboxes the Integer, so a null throws here. It passes padding and flags
                // raw with the caller's value last, and returns whatever b returns instead of
                // Unit.
                int intValue = (Integer) obj2;
                return TicketProgressBannerKt.b(
                        this.text,
                        this.action,
                        this.enabled,
                        this.style,
                        this.padding,
                        this.flags,
                        composer3,
                        intValue
                );
        }
    }
}

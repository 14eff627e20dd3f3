/*
 * Function0 that submits a trimmed title and an optional trimmed body to onSubmit. The body is
 * passed only when hasBody is true, and null otherwise. Both kind values submit the same pair and
 * return Unit.
 */
package app.media2;

import java.util.List;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class TitleSubmitAction implements Function0 {
    public final int kind;
    public final Function2 onSubmit;
    public final MutableState titleState;
    public final MutableState bodyState;
    /**
     * Decides whether the body text reaches onSubmit. It is fixed when the action is built.
     */
    public final boolean hasBody;

    public TitleSubmitAction(Function2 onEvent, MutableState u, MutableState u2, boolean z, int i) {
        this.kind = i;
        this.onSubmit = onEvent;
        this.titleState = u;
        this.bodyState = u2;
        this.hasBody = z;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function2 onEvent = this.onSubmit;
        // Both states must hold Strings; another type fails the cast before onSubmit runs.
        State u = this.titleState;
        State u2 = this.bodyState;
        boolean z = this.hasBody;
        Unit unit = Unit.INSTANCE;
        if (i != 0) {
            List navItems = BrowseScreen.navItems;
            // Trimming removes leading and trailing whitespace, so "  Intro  " becomes "Intro".
            // Inner spaces stay.
            String title = StringsKt.trim((String) u.getValue()).toString();
            String body = StringsKt.trim((String) u2.getValue()).toString();
            // With hasBody false the second argument is null even when the body text is not empty.
            onEvent.invoke(title, z ? body : null);
        } else {
            String title = StringsKt.trim((String) u.getValue()).toString();
            String body = StringsKt.trim((String) u2.getValue()).toString();
            onEvent.invoke(title, z ? body : null);
        }
        return unit;
    }
}

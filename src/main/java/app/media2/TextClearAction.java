/*
 * Writes to one MutableState: null when f$0 is true, otherwise the captured string.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class TextClearAction implements Function0 {
    public final boolean f$0;
    public final String f$1;
    public final MutableState f$2;

    public TextClearAction(boolean z, String str, MutableState mutableState) {
        this.f$0 = z;
        this.f$1 = str;
        this.f$2 = mutableState;
    }

    @Override
    public final Object invoke() {
        String string = null;
        // For example, f$0 false with f$1 "abc" sets the state to "abc", while f$0 true clears it
        // to null whatever f$1 holds.
        if (!this.f$0) {
            string = this.f$1;
        }
        this.f$2.setValue(string);
        return Unit.INSTANCE;
    }
}

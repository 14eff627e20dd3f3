package app.media2;

import hi.a0_2;
import r2.b1_2;
import vi.a_2;

public final class TextClearAction implements a_2 {
    public final boolean f$0;
    public final String f$1;
    public final b1_2 f$2;

    public TextClearAction(boolean z, String str, b1_2 mutableState) {
        this.f$0 = z;
        this.f$1 = str;
        this.f$2 = mutableState;
    }

    @Override
    public final Object invoke() {
        // When f$0 is true the state becomes null. Otherwise it takes f$1, which may itself be
        // null.
        String string = null;
        if (!this.f$0) {
            string = this.f$1;
        }
        this.f$2.setValue(string);
        return a0_2.a;
    }
}

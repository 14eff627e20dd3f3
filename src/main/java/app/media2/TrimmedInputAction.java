/*
 * Sends the current text state, trimmed of surrounding whitespace, together with a second state
 * value to a two-argument callback. Kind 1 and the default pass the extra value as JobStatus2;
 * kind 0 passes it as a String and turns blank text into null.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class TrimmedInputAction implements Function0 {
    public final int kind;
    public final Function2 onSubmit;
    public final MutableState text;
    public final MutableState extra;

    public TrimmedInputAction(Function2 onSubmit, MutableState text, MutableState extra, int i) {
        this.kind = i;
        this.onSubmit = onSubmit;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                ProvidableCompositionLocal local = StudioSubtitleUi.sharedLocal;
                // Reads StudioSubtitleUi.sharedLocal first, then makes the same call as kind 1.
                this.onSubmit.invoke(StringsKt.trim((String) this.text.getValue()).toString(), (JobStatus2) this.extra.getValue());
                return Unit.INSTANCE;
            }
            case 1: {
                this.onSubmit.invoke(StringsKt.trim((String) this.text.getValue()).toString(), (JobStatus2) this.extra.getValue());
                return Unit.INSTANCE;
            }
            case 0: {
                // A blank trimmed text is passed on as null.
                String s = StringsKt.trim((String) this.text.getValue()).toString();
                // Example: "  en  " is sent as "en", while "   " trims to "" and is sent as null.
                this.onSubmit.invoke(s.length() <= 0 ? null : s, (String) this.extra.getValue());
                return Unit.INSTANCE;
            }
        }
    }
}

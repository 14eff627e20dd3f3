/*
 * Deferred callback that hands one captured string to a one-argument handler when invoked; the
 * variant integer only chooses between a direct call and a library helper.
 */
package app.media2;

import io.intercom.android.sdk.survey.ui.questiontype.choice.ChoicePillKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Function0 that passes the captured text to a 1-arg callback.
public final class ChoicePillAction implements Function0 {

    /**
     * Values 0 to 5 all behave the same; any other value, including negatives, takes the default
     * branch.
     */
    public final int variant;
    public final Function1 onChange;
    public final String text;

    public ChoicePillAction(Function1 onChange, String text, int variant) {
        this.onChange = onChange;
        this.text = text;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            case 1: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            case 2: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            case 3: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            case 4: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            case 5: {
                onChange.invoke(text);
                return Unit.INSTANCE;
            }
            // Outside 0 to 5, onChange is not called here; ChoicePillKt.f receives onChange and
            // text, and its return value, not Unit, goes back to the caller.
            default: {
                Object obj;
                obj = ChoicePillKt.f(onChange, text);
                return obj;
            }
        }
    }
}

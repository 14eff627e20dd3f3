/*
 * Each instance runs or hands off one wrapped zero-argument function, and the variant fixed at
 * construction decides how. Most variants call it and answer Unit, and three answer Boolean.TRUE.
 * Six pass the function, uncalled, to Intercom SDK helpers and return their result, and any
 * unknown variant reads a number from it and clamps that number.
 */
package app.media2;

import io.intercom.android.sdk.m5.components.ConversationItemKt;
import io.intercom.android.sdk.m5.components.HomeItemKt;
import io.intercom.android.sdk.m5.components.TopActionBarKt;
import io.intercom.android.sdk.m5.home.ui.header.HomeHeaderKt;
import io.intercom.android.sdk.survey.ui.questiontype.files.FileUploadErrorComponentKt;
import io.intercom.android.sdk.ui.component.IntercomTopBarKt;

// 0-arg Function0 that forwards to a wrapped action; the variant picks the result returned.
public final class DelegatingAction implements kotlin.jvm.functions.Function0 {

    public final int variant;
    /**
     * May be null only for variants 1 and 10, which check it; the other branches that call it
     * directly would throw NullPointerException on null.
     */
    public final kotlin.jvm.functions.Function0 action;

    public DelegatingAction(kotlin.jvm.functions.Function0 action, int variant) {
        this.action = action;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            // Variants 1 and 10 quietly do nothing when no action was given.
            case 1: {
                kotlin.jvm.functions.Function0 onClose = action;
                if (onClose != null) {
                    onClose.invoke();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 3:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 4:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 5:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 6:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 7:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 8:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 9:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 10: {
                kotlin.jvm.functions.Function0 onClose = action;
                if (onClose != null) {
                    onClose.invoke();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 11:
                action.invoke();
                return Boolean.TRUE;
            case 12:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 13:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            // Variants 14 to 19 do not invoke the action here; it is passed to the matching
            // helper, and that helper's return value goes back to the caller.
            case 14:
                return ConversationItemKt.d(action);
            case 15:
                return HomeItemKt.f(action);
            case 16:
                return TopActionBarKt.e(action);
            case 17:
                return HomeHeaderKt.b(action);
            case 18:
                return FileUploadErrorComponentKt.e(action);
            case 19:
                return IntercomTopBarKt.f(action);
            case 20:
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 21:
                action.invoke();
                return Boolean.TRUE;
            case 22:
                action.invoke();
                return Boolean.TRUE;
            default: {
                // Clamps the supplied fraction to [0, 1].
                Number fraction = (Number) action.invoke();
                // The action must return a Number or the cast throws ClassCastException; a null
                // result throws NullPointerException on floatValue.
                float f = fraction.floatValue();
                // For example, 1.4 becomes 1.0 and -0.2 becomes 0.0, while NaN fails both
                // comparisons and is returned as NaN.
                return Float.valueOf(f < 0.0f ? 0.0f : f > 1.0f ? 1.0f : f);
            }
        }
    }
}

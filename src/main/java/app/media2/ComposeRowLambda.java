/*
 * Stores the arguments of one composable call so that call can be run again later when given a
 * Composer. Each of the four constructors fixes kind and fills the same loosely typed fields, and
 * invoke switches on kind to cast them back. Kind 0 calls AuthFormActions.ToggleSection, kind 1
 * FinAnswerRowKt.c, kind 2 AttributeCollectorCardKt.c and kind 3 the material3 TextButton. Because
 * the fields are shared across kinds, what firstArg, secondArg, thirdArg, textArg and callbackArg
 * hold depends only on which constructor ran.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.states.GroupingPosition;
import io.intercom.android.sdk.m5.conversation.ui.components.row.FinAnswerRowKt;
import io.intercom.android.sdk.models.Part;
import io.intercom.android.sdk.views.compose.AttributeCollectorCardKt;
import java.util.List;

public final class ComposeRowLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in invoke and is set only by the constructors, to 0, 1, 2 or 3; each
     * branch's casts hold only when kind matches the constructor that was used.
     */
    public final int kind;
    public final androidx.compose.ui.Modifier modifier;
    /**
     * Holds an ImageVector for kind 0, a Part for kind 1, a List for kind 2 and a Shape for kind
     * 3.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Holds a String for kinds 0 to 2, but a ButtonColors for kind 3, despite its name.
     */
    public final Object textArg;
    public final boolean flag;
    /**
     * Holds a Function0 for kind 0, a Function1 for kinds 1 and 2, and the Function3 button
     * content for kind 3.
     */
    public final kotlin.Function callbackArg;
    /**
     * The caller's changed mask, captured at construction; kinds 0 and 3 rework it before
     * forwarding it.
     */
    public final int changedBits;
    public final int defaultBits;

    /**
     * Kind 1: a Part with its GroupingPosition, where thirdArg is a Function0 callback.
     */
    public ComposeRowLambda(Part firstArg, GroupingPosition secondArg, androidx.compose.ui.Modifier modifier, String textArg,
                       kotlin.jvm.functions.Function1 callbackArg, boolean flag, kotlin.jvm.functions.Function0 thirdArg, int changedBits, int defaultBits) {
        this.kind = 1;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.modifier = modifier;
        this.textArg = textArg;
        this.callbackArg = callbackArg;
        this.flag = flag;
        this.thirdArg = thirdArg;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Kind 0: the parameter order differs from the order the fields are filled in; secondArg is a
     * second String, and thirdArg and callbackArg are two Function0 callbacks passed to
     * ToggleSection in that order.
     */
    public ComposeRowLambda(androidx.compose.ui.graphics.vector.ImageVector firstArg, String textArg, boolean flag,
                       String secondArg, kotlin.jvm.functions.Function0 thirdArg, kotlin.jvm.functions.Function0 callbackArg,
                       androidx.compose.ui.Modifier modifier, int changedBits, int defaultBits) {
        this.kind = 0;
        this.firstArg = firstArg;
        this.textArg = textArg;
        this.flag = flag;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.callbackArg = callbackArg;
        this.modifier = modifier;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Kind 3: thirdArg is the click handler and secondArg is the PaddingValues passed as the
     * content padding.
     */
    public ComposeRowLambda(kotlin.jvm.functions.Function0 thirdArg, androidx.compose.ui.Modifier modifier, boolean flag,
                       androidx.compose.ui.graphics.Shape firstArg, androidx.compose.material3.ButtonColors textArg, androidx.compose.foundation.layout.PaddingValues secondArg,
                       kotlin.jvm.functions.Function3 callbackArg, int changedBits, int defaultBits) {
        this.kind = 3;
        this.thirdArg = thirdArg;
        this.modifier = modifier;
        this.flag = flag;
        this.firstArg = firstArg;
        this.textArg = textArg;
        this.secondArg = secondArg;
        this.callbackArg = callbackArg;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Kind 2: three Lists go into firstArg, secondArg and thirdArg and reach the callee in that
     * same order.
     */
    public ComposeRowLambda(androidx.compose.ui.Modifier modifier, List firstArg, List secondArg,
                       List thirdArg, String textArg, boolean flag, kotlin.jvm.functions.Function1 callbackArg,
                       int changedBits, int defaultBits) {
        this.kind = 2;
        this.modifier = modifier;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.textArg = textArg;
        this.flag = flag;
        this.callbackArg = callbackArg;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int updatedChanged;
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                // ORs bit 0 into the stored mask and passes the result through updateChangedFlags,
                // so stored 4 becomes 5 first. The incoming changed value is only cast to Integer,
                // which fails fast on a wrong type or null, and is otherwise ignored.
                updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                AuthFormActions.ToggleSection((androidx.compose.ui.graphics.vector.ImageVector) this.firstArg, (String) this.textArg, this.flag, (String) this.secondArg, (kotlin.jvm.functions.Function0) this.thirdArg, (kotlin.jvm.functions.Function0)
                        this.callbackArg, this.modifier, composer2, updatedChanged, this.defaultBits);
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) composer;
                // Kinds 1 and 2 pass the incoming changed int through unchanged, together with the
                // stored bits. They return the callee's result instead of kotlin.Unit.INSTANCE.
                int intValue = (Integer) changed;
                return FinAnswerRowKt.c((Part) this.firstArg, (GroupingPosition) this.secondArg, this.modifier, (String) this.textArg,
                        (kotlin.jvm.functions.Function1) this.callbackArg, this.flag, (kotlin.jvm.functions.Function0) this.thirdArg, this.changedBits, this.defaultBits, composer3, intValue);
            case 2:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) composer;
                int intValue2 = (Integer) changed;
                return AttributeCollectorCardKt.c(this.modifier, (List) this.firstArg, (List) this.secondArg, (List)
                        this.thirdArg, (String) this.textArg, this.flag, (kotlin.jvm.functions.Function1) this.callbackArg, this.changedBits, this.defaultBits, composer4,
                        intValue2);
            // Covers kind 3 and any other value, though only the fourth constructor produces it.
            default:
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                // The three nulls fill TextButton's elevation, border and interaction-source
                // slots, so only the stored shape, colors and padding are applied explicitly.
                androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) this.thirdArg, this.modifier, this.flag, (androidx.compose.ui.graphics.Shape) this.firstArg,
                        (androidx.compose.material3.ButtonColors) this.textArg, null, null, (androidx.compose.foundation.layout.PaddingValues) this.secondArg, null,
                        (kotlin.jvm.functions.Function3) this.callbackArg, composer5, updatedChanged, this.defaultBits);
                return kotlin.Unit.INSTANCE;
        }
    }
}

package app.media2;

import io.intercom.android.sdk.m5.conversation.states.GroupingPosition;
import io.intercom.android.sdk.m5.conversation.ui.components.row.FinAnswerRowKt;
import io.intercom.android.sdk.models.Part;
import io.intercom.android.sdk.views.compose.AttributeCollectorCardKt;
import java.util.List;

/**
 * Runs one of four composable calls, chosen by kind. The fields are shared, and each constructor
 * stores different types in them. The casts in invoke only hold for the kind that constructor
 * sets.
 */
public final class ComposeRowLambda implements vi.e_2 {
    public final int kind;
    public final d3.s_2 modifier;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object textArg;
    public final boolean flag;
    public final hi.e_2 callbackArg;
    public final int changedBits;
    public final int defaultBits;

    /**
     * Kind 1: arguments for FinAnswerRowKt.c.
     */
    public ComposeRowLambda(Part firstArg, GroupingPosition secondArg, d3.s_2 modifier, String textArg,
                       vi.c_2 callbackArg, boolean flag, vi.a_2 thirdArg, int changedBits, int defaultBits) {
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
     * Kind 0: arguments for AuthFormActions.ToggleSection.
     */
    public ComposeRowLambda(q3.e_2 firstArg, String textArg, boolean flag,
                       String secondArg, vi.a_2 thirdArg, vi.a_2 callbackArg,
                       d3.s_2 modifier, int changedBits, int defaultBits) {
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
     * Kind 3 has no case of its own and is handled by the default branch of invoke. Any kind other
     * than 0, 1 or 2 goes there as well.
     */
    public ComposeRowLambda(vi.a_2 thirdArg, d3.s_2 modifier, boolean flag,
                       k3.p0_2 firstArg, o2.d0_2 textArg, o1.h1_2 secondArg,
                       vi.f_2 callbackArg, int changedBits, int defaultBits) {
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
     * Kind 2: arguments for AttributeCollectorCardKt.c.
     */
    public ComposeRowLambda(d3.s_2 modifier, List firstArg, List secondArg,
                       List thirdArg, String textArg, boolean flag, vi.c_2 callbackArg,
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
                r2.n_2 composer2 = (r2.n_2) composer;
                ((Integer) changed).getClass();
                updatedChanged = r2.b_2.I(this.changedBits | 1);
                AuthFormActions.ToggleSection((q3.e_2) this.firstArg, (String) this.textArg, this.flag, (String) this.secondArg, (vi.a_2) this.thirdArg, (vi.a_2)
                        this.callbackArg, this.modifier, composer2, updatedChanged, this.defaultBits);
                return hi.a0_2.a;
            case 1:
                r2.n_2 composer3 = (r2.n_2) composer;
                // Kinds 1 and 2 pass the incoming changed int through unchanged, together with the
                // stored bits. They return the callee's result instead of hi.a0_2.a.
                int intValue = (Integer) changed;
                return FinAnswerRowKt.c((Part) this.firstArg, (GroupingPosition) this.secondArg, this.modifier, (String) this.textArg,
                        (vi.c_2) this.callbackArg, this.flag, (vi.a_2) this.thirdArg, this.changedBits, this.defaultBits, composer3, intValue);
            case 2:
                r2.n_2 composer4 = (r2.n_2) composer;
                int intValue2 = (Integer) changed;
                return AttributeCollectorCardKt.c(this.modifier, (List) this.firstArg, (List) this.secondArg, (List)
                        this.thirdArg, (String) this.textArg, this.flag, (vi.c_2) this.callbackArg, this.changedBits, this.defaultBits, composer4,
                        intValue2);
            default:
                r2.n_2 composer5 = (r2.n_2) composer;
                ((Integer) changed).getClass();
                updatedChanged = r2.b_2.I(this.changedBits | 1);
                o2.y5_2.q((vi.a_2) this.thirdArg, this.modifier, this.flag, (k3.p0_2) this.firstArg,
                        (o2.d0_2) this.textArg, (o1.h1_2) this.secondArg,
                        (vi.f_2) this.callbackArg, composer5, updatedChanged, this.defaultBits);
                return hi.a0_2.a;
        }
    }
}

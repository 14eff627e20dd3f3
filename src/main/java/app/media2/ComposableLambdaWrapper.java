package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.composer.BottomBarButtonComponentKt;
import io.intercom.android.sdk.survey.block.BlockRenderData;
import io.intercom.android.sdk.survey.block.SuffixText;
import io.intercom.android.sdk.survey.block.TextBlockKt;
import io.intercom.android.sdk.ui.component.IntercomCardKt;
import io.intercom.android.sdk.ui.component.IntercomCardStyle;

import java.util.List;

/**
 * Holds the arguments of one composable call so it can be run later. caseIndex picks which of four
 * composables gets them, and how the untyped fields are cast.
 */
public final class ComposableLambdaWrapper implements vi.e_2 {
    public final int caseIndex;
    public final Object owner;
    public final Object argument;
    public final Object argument2;
    public final Object argument3;
    public final boolean flag;
    public final hi.e_2 callback;
    public final int changedBits;
    public final int defaultBits;

    @Override
    public final Object invoke(Object composerArg, Object value) {
        switch (this.caseIndex) {
            case 0: {
                q3.e_2 icon = (q3.e_2) owner;
                String argument = (String) this.argument;
                String argument2 = (String) this.argument2;
                k3.r_2 argument3 = (k3.r_2) this.argument3;
                vi.a_2 callback = (vi.a_2) this.callback;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) value).getClass();
                int changed = r2.b_2.I(changedBits | 1);
                ConstantsKt.SettingsItem(icon, argument, argument2, argument3, flag, callback, composer, changed, defaultBits);
                return hi.a0_2.a;
            }
            case 1: {
                d3.s_2 modifier = (d3.s_2) owner;
                List argument = (List) this.argument;
                vi.a_2 callback = (vi.a_2) this.callback;
                vi.a_2 argument2 = (vi.a_2) this.argument2;
                vi.a_2 argument3 = (vi.a_2) this.argument3;
                r2.n_2 composer = (r2.n_2) composerArg;
                int intValue = (Integer) value;
                // Cases 1 to 3 pass the incoming int on along with both stored masks. Case 0
                // derives its own changed value instead.
                return BottomBarButtonComponentKt.h(modifier, argument, flag, callback, argument2, argument3, changedBits, defaultBits, composer, intValue);
            }
            case 2: {
                d3.s_2 modifier = (d3.s_2) owner;
                BlockRenderData argument = (BlockRenderData) this.argument;
                SuffixText argument2 = (SuffixText) this.argument2;
                vi.c_2 argument3 = (vi.c_2) this.argument3;
                vi.c_2 callback = (vi.c_2) this.callback;
                r2.n_2 composer = (r2.n_2) composerArg;
                int intValue = (Integer) value;
                return TextBlockKt.e(modifier, argument, argument2, argument3, flag, callback, changedBits, defaultBits, composer, intValue);
            }
            default: {
                vi.a_2 callback = (vi.a_2) this.callback;
                d3.s_2 modifier = (d3.s_2) owner;
                IntercomCardStyle.Style argument = (IntercomCardStyle.Style) this.argument;
                m1.k_2 argument2 = (m1.k_2) this.argument2;
                vi.f_2 argument3 = (vi.f_2) this.argument3;
                r2.n_2 composer = (r2.n_2) composerArg;
                int intValue = (Integer) value;
                return IntercomCardKt.a(callback, modifier, flag, argument, argument2, argument3, changedBits, defaultBits, composer, intValue);
            }
        }
    }

    /**
     * General constructor. The types of owner, the three arguments and callback must match the
     * casts of the chosen caseIndex, or invoke throws ClassCastException.
     */
    public ComposableLambdaWrapper(Object owner, Object argument, Object argument2, Object argument3, boolean flag, hi.e_2 callback, int changedBits, int defaultBits, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.argument = argument;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.flag = flag;
        this.callback = callback;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fixes caseIndex 1. onToggleCinemaMode goes into callback, and the two onShow lambdas go into
     * argument2 and argument3, matching case 1's casts.
     */
    public ComposableLambdaWrapper(d3.s_2 modifier, List moments, boolean selectionStyleToolbar, vi.a_2 onToggleCinemaMode, vi.a_2 onShowQuality, vi.a_2 onShowRemuxAction, int changedBits, int defaultBits) {
        this.caseIndex = 1;
        this.owner = modifier;
        this.argument = moments;
        this.flag = selectionStyleToolbar;
        this.callback = onToggleCinemaMode;
        this.argument2 = onShowQuality;
        this.argument3 = onShowRemuxAction;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fixes caseIndex 3, which invoke handles in its default branch. callback is the first
     * argument passed to the card composable.
     */
    public ComposableLambdaWrapper(vi.a_2 callback, d3.s_2 modifier, boolean flag, IntercomCardStyle.Style style, m1.k_2 shape, vi.f_2 content, int changedBits, int defaultBits) {
        this.caseIndex = 3;
        this.callback = callback;
        this.owner = modifier;
        this.flag = flag;
        this.argument = style;
        this.argument2 = shape;
        this.argument3 = content;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }
}

package app.media2;

import android.net.Uri;

import io.intercom.android.sdk.m5.components.IntercomPrimaryButtonKt;
import io.intercom.android.sdk.m5.conversation.ui.components.AnswerInfoDialogKt;
import io.intercom.android.sdk.m5.conversation.ui.components.row.BigTicketCardKt;
import io.intercom.android.sdk.m5.inbox.ui.InboxEmptyScreenKt;
import io.intercom.android.sdk.models.AiAnswerInfo;
import io.intercom.android.sdk.models.EmptyState;
import io.intercom.android.sdk.survey.block.BlockRenderData;
import io.intercom.android.sdk.tickets.TicketDetailContentKt;
import io.intercom.android.sdk.tickets.TicketDetailState;
import io.intercom.android.sdk.tickets.create.ui.CreateTicketCardKt;
import io.intercom.android.sdk.tickets.list.ui.TicketRowData;
import io.intercom.android.sdk.tickets.list.ui.TicketRowKt;
import io.intercom.android.sdk.ui.preview.ui.PreviewUriKt;

/**
 * One class carries several composable bodies. The constructor used decides which argument lands
 * in first, second and third, and invoke casts them back by lambdaId. An instance built with one
 * id but read under another fails with ClassCastException when composed.
 */
public final class ScreenLambda3 implements vi.e_2 {
    // Selects which composable body invoke runs.
    public final int lambdaId;
    public final Object first;
    public final Object third;
    public final boolean enabled;
    public final Object second;
    public final int changed;
    public final int changed2;

    /**
     * The caller supplies lambdaId here. The action goes in second and the content in third.
     */
    public ScreenLambda3(Object first, boolean enabled, vi.a_2 action, hi.e_2 content, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = first;
        this.enabled = enabled;
        this.second = action;
        this.third = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * This constructor and the next differ only in where enabled sits in the parameter list. Both
     * store the modifier in first.
     */
    public ScreenLambda3(d3.s_2 modifier, Object second, boolean enabled, Object third, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = modifier;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public ScreenLambda3(d3.s_2 modifier, Object second, Object third, boolean enabled, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = modifier;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The id is fixed at 4, and the fields are placed to match the casts in case 4: empty state in
     * third, action in second, modifier in first.
     */
    public ScreenLambda3(EmptyState emptyState, boolean enabled, vi.a_2 action, d3.s_2 modifier, int changed, int changed2) {
        this.lambdaId = 4;
        this.third = emptyState;
        this.enabled = enabled;
        this.second = action;
        this.first = modifier;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The id is fixed at 3. The state goes in third to match BigTicketCardKt's cast.
     */
    public ScreenLambda3(TicketDetailState.TicketDetailContentState ticketDetailContentState, vi.a_2 action, boolean enabled, d3.s_2 modifier, int changed, int changed2) {
        this.lambdaId = 3;
        this.third = ticketDetailContentState;
        this.second = action;
        this.enabled = enabled;
        this.first = modifier;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The id is fixed at 1. The action is kept in second although it is the first parameter,
     * because case 1 reads it from there.
     */
    public ScreenLambda3(vi.a_2 action, d3.s_2 modifier, boolean enabled, vi.f_2 content, int changed, int changed2) {
        this.lambdaId = 1;
        this.second = action;
        this.first = modifier;
        this.enabled = enabled;
        this.third = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The id is fixed at 6. The render data goes in third and the action in second, as case 6
     * expects.
     */
    public ScreenLambda3(d3.s_2 modifier, BlockRenderData blockRenderData, boolean enabled, vi.a_2 action, int changed, int changed2) {
        this.lambdaId = 6;
        this.first = modifier;
        this.third = blockRenderData;
        this.enabled = enabled;
        this.second = action;
        this.changed = changed;
        this.changed2 = changed2;
    }

    private final Object invoke(r2.n_2 composer, int changedFlags) {
        int updateChangedFlags;
        int updateChangedFlags2;
        // Ids 0, 2, 5, 7, 8 and any other value are reached only through the constructors that
        // take lambdaId. Case 0 and default return hi.a0_2.a themselves. The other cases return
        // whatever the called function returns.
        switch (this.lambdaId) {
            case 0:
                d3.s_2 modifier = (d3.s_2) this.first;
                vi.a_2 action = (vi.a_2) this.second;
                z2.c_2 content = (z2.c_2) this.third;
                r2.n_2 c = (r2.n_2) composer;
                // Bit 0 of the stored changed value is always set before it is passed on. The
                // changedFlags argument goes unused in this branch and in default.
                updateChangedFlags = r2.b_2.I(this.changed | 1);
                ChannelRenderer.renderChannel(modifier, this.enabled, action, content, c, updateChangedFlags, this.changed2);
                return hi.a0_2.a;
            case 1:
                return IntercomPrimaryButtonKt.b((vi.a_2) this.second, (d3.s_2) this.first, this.enabled, (vi.f_2) this.third, this.changed, this.changed2, composer, changedFlags);
            case 2:
                return AnswerInfoDialogKt.f((AiAnswerInfo) this.first, this.enabled, (vi.a_2) this.second, (vi.a_2) this.third, this.changed, this.changed2, composer, changedFlags);
            case 3:
                return BigTicketCardKt.b((TicketDetailState.TicketDetailContentState) this.third, (vi.a_2) this.second, this.enabled, (d3.s_2) this.first, this.changed, this.changed2, composer, changedFlags);
            case 4:
                return InboxEmptyScreenKt.a((EmptyState) this.third, this.enabled, (vi.a_2) this.second, (d3.s_2) this.first, this.changed, this.changed2, composer, changedFlags);
            case 5:
                return TicketDetailContentKt.h((d3.s_2) this.first, (TicketDetailState.TicketDetailContentState) this.second, (vi.c_2) this.third, this.enabled, this.changed, this.changed2, composer, changedFlags);
            case 6:
                return CreateTicketCardKt.a((d3.s_2) this.first, (BlockRenderData) this.third, this.enabled, (vi.a_2) this.second, this.changed, this.changed2, composer, changedFlags);
            case 7:
                return TicketRowKt.b((d3.s_2) this.first, (TicketRowData) this.second, (o1.h1_2) this.third, this.enabled, this.changed, this.changed2, composer, changedFlags);
            case 8:
                return PreviewUriKt.i((d3.s_2) this.first, (Uri) this.second, this.enabled, (a4.k_2) this.third, this.changed, this.changed2, composer, changedFlags);
            default:
                d3.s_2 modifier2 = (d3.s_2) this.first;
                d3.e_2 alignment = (d3.e_2) this.second;
                z2.c_2 content2 = (z2.c_2) this.third;
                r2.n_2 c2 = (r2.n_2) composer;
                updateChangedFlags2 = r2.b_2.I(this.changed | 1);
                o1.g_2.a(modifier2, alignment, this.enabled, content2, c2, updateChangedFlags2, this.changed2);
                return hi.a0_2.a;
        }
    }

    /**
     * changedFlags must be an Integer. Any other type throws ClassCastException before a body
     * runs.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return invoke((r2.n_2) composer, ((Integer) changedFlags).intValue());
    }
}

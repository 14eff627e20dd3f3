package app.media2;

import io.intercom.android.sdk.tickets.create.model.CreateTicketViewModel;
import io.intercom.android.sdk.tickets.create.ui.CreateTicketContentScreenKt;

/**
 * One invoke shared by four composable calls. kind picks the call, and each kind reads its six
 * Object slots in the order its constructor fills them.
 */
public final class ScreenContentWrapper implements vi.e_2 {
    public final int kind;
    public final int changedFlags;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object quinary;
    public final Object senary;

    /**
     * General constructor. Arguments must go into the slots the chosen kind's branch casts to, or
     * invoke throws ClassCastException.
     */
    public ScreenContentWrapper(Object primary, Object secondary, Object tertiary, Object quaternary, Object quinary, Object senary, int changedFlags, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 1. The callbacks are stored crosswise: secondCallback goes into secondary and
     * firstCallback into tertiary. invoke reads them back with the same mapping.
     */
    public ScreenContentWrapper(CreateTicketViewModel.CreateTicketFormUiState uiState, vi.a_2 firstAction, vi.a_2 secondAction, vi.a_2 thirdAction, vi.c_2 firstCallback, vi.c_2 secondCallback, int changedFlags) {
        this.kind = 1;
        this.primary = uiState;
        this.quaternary = firstAction;
        this.quinary = secondAction;
        this.senary = thirdAction;
        this.tertiary = firstCallback;
        this.secondary = secondCallback;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 2. Here changedFlags is stored to be passed as the call's first argument, not as a flag
     * word.
     */
    public ScreenContentWrapper(int changedFlags, vi.e_2 firstSlot, z2.c_2 content, vi.e_2 secondSlot, vi.e_2 thirdSlot, o1.z1_2 slotValue, vi.e_2 fourthSlot, int extraFlags) {
        this.kind = 2;
        this.changedFlags = changedFlags;
        this.primary = firstSlot;
        this.secondary = content;
        this.tertiary = secondSlot;
        this.quaternary = thirdSlot;
        this.quinary = slotValue;
        this.senary = fourthSlot;
    }

    @Override
    public final Object invoke(Object anObject, Object anInt) {
        switch(this.kind) {
            case 0: {
                String title = (String)this.primary;
                ChannelOptions options = (ChannelOptions)this.secondary;
                vi.c_2 onValue = (vi.c_2)this.tertiary;
                vi.a_2 firstAction = (vi.a_2)this.quaternary;
                vi.a_2 secondAction = (vi.a_2)this.quinary;
                vi.a_2 thirdAction = (vi.a_2)this.senary;
                r2.n_2 composer = (r2.n_2)anObject;
                ((Integer) anInt).intValue();
                ChannelRenderer.ChannelContent(title, options, onValue, firstAction, secondAction, thirdAction, composer, r2.b_2.I(this.changedFlags | 1));
                return hi.a0_2.a;
            }
            case 1: {
                CreateTicketViewModel.CreateTicketFormUiState title = (CreateTicketViewModel.CreateTicketFormUiState)this.primary;
                vi.a_2 firstAction = (vi.a_2)this.quaternary;
                vi.a_2 secondAction = (vi.a_2)this.quinary;
                vi.a_2 thirdAction = (vi.a_2)this.senary;
                vi.c_2 firstCallback = (vi.c_2)this.tertiary;
                vi.c_2 secondCallback = (vi.c_2)this.secondary;
                r2.n_2 composer = (r2.n_2)anObject;
                int intValue = (Integer) anInt;
                // Kind 1 forwards changedFlags and the caller's int unchanged.
                return CreateTicketContentScreenKt.a(title, firstAction, secondAction, thirdAction, firstCallback, secondCallback, this.changedFlags, composer, intValue);
            }
            case 2: {
                vi.e_2 firstSlot = (vi.e_2)this.primary;
                z2.c_2 content = (z2.c_2)this.secondary;
                vi.e_2 secondSlot = (vi.e_2)this.tertiary;
                vi.e_2 thirdSlot = (vi.e_2)this.quaternary;
                o1.z1_2 slotValue = (o1.z1_2)this.quinary;
                vi.e_2 fourthSlot = (vi.e_2)this.senary;
                r2.n_2 composer = (r2.n_2)anObject;
                ((Integer) anInt).getClass();
                // The flag value here is built from 1 alone, because changedFlags is already
                // passed as a plain argument.
                int flags = r2.b_2.I(1);
                o2.f6_2.b(this.changedFlags, firstSlot, content, secondSlot, thirdSlot, slotValue, fourthSlot, composer, flags);
                return hi.a0_2.a;
            }
            // Kinds other than 0, 1 and 2 land here. The slots must hold the modifier, two states,
            // the layout value and two extras, in slot order.
            default: {
                d3.s_2 modifier = (d3.s_2)this.primary;
                o2.x8_2 firstState = (o2.x8_2)this.secondary;
                o2.g8_2 secondState = (o2.g8_2)this.tertiary;
                a4.t0 layoutValue = (a4.t0)this.quaternary;
                x1.f_2 firstExtra = (x1.f_2)this.quinary;
                x1.f_2 secondExtra = (x1.f_2)this.senary;
                r2.n_2 composer = (r2.n_2)anObject;
                ((Integer) anInt).getClass();
                o2.v8_2.i(modifier, firstState, secondState, layoutValue, firstExtra, secondExtra, composer, r2.b_2.I(this.changedFlags | 1));
                return hi.a0_2.a;
            }
        }
    }
}

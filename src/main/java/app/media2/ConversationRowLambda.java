package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.row.MergedConversationRowKt;

public final class ConversationRowLambda implements vi.e_2 {
    public final int index;
    public final int flags;
    public final String subtitle;
    public final vi.c_2 onClick;
    public final int kind;
    public final d3.s_2 state;
    public final String title;

    /**
     * This parameter order selects kind 1, which passes the caller's flag argument straight
     * through to MergedConversationRowKt.d.
     */
    public ConversationRowLambda(d3.s_2 modifier, String subtitle, String title, vi.c_2 onClick, int index, int flags) {
        this.kind = 1;
        this.state = modifier;
        this.subtitle = subtitle;
        this.title = title;
        this.onClick = onClick;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                r2.n_2 composer = (r2.n_2) obj;
                ((Integer) obj2).getClass();
                // Kind 0 ignores the incoming flag argument and builds its value from index with
                // bit 1 set; for example, index 4 becomes 5 before the r2.b_2.I call.
                int changed = r2.b_2.I(this.index | 1);
                SearchFields.SearchField(this.state, this.subtitle, this.title, this.onClick, composer, changed, this.flags);
                return hi.a0_2.a;
            }
            default: {
                r2.n_2 composer = (r2.n_2) obj;
                int changed = ((Integer) obj2).intValue();
                return MergedConversationRowKt.d(this.state, this.subtitle, this.title, this.onClick, this.index, this.flags, composer, changed);
            }
        }
    }

    /**
     * This parameter order selects kind 0, which renders SearchField instead of the merged
     * conversation row.
     */
    public ConversationRowLambda(String subtitle, vi.c_2 onClick, d3.s_2 modifier, String title, int index, int flags) {
        this.kind = 0;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.state = modifier;
        this.title = title;
        this.index = index;
        this.flags = flags;
    }
}

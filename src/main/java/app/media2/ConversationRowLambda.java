/*
 * Composable callback that replays a call to one of two row composables with arguments captured at
 * construction; the kind field picks which one. The constructor that takes the modifier first sets
 * kind 1, which forwards to MergedConversationRowKt.d with the caller's change flags. The
 * constructor that takes the subtitle first sets kind 0, which calls SearchFields.SearchField with
 * flags built from index.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.row.MergedConversationRowKt;

public final class ConversationRowLambda implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final int flags;
    public final String subtitle;
    public final kotlin.jvm.functions.Function1 onClick;
    public final int kind;
    public final androidx.compose.ui.Modifier state;
    public final String title;

    public ConversationRowLambda(androidx.compose.ui.Modifier modifier, String subtitle, String title, kotlin.jvm.functions.Function1 onClick, int index, int flags) {
        // Both constructors take the same six values, differing only in the order of the parameter
        // types, and that overload alone decides the kind. Swapping the argument order at a call
        // site therefore changes which composable runs.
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
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Kind 0 ignores the incoming flag argument and builds its value from index with
                // bit 1 set; for example, index 4 becomes 5 before the androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags call.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
                SearchFields.SearchField(this.state, this.subtitle, this.title, this.onClick, composer, changed, this.flags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = ((Integer) obj2).intValue();
                // Here index and flags are passed as ordinary arguments, and the incoming int is
                // forwarded as the change flags, unlike kind 0.
                return MergedConversationRowKt.d(this.state, this.subtitle, this.title, this.onClick, this.index, this.flags, composer, changed);
            }
        }
    }

    public ConversationRowLambda(String subtitle, kotlin.jvm.functions.Function1 onClick, androidx.compose.ui.Modifier modifier, String title, int index, int flags) {
        this.kind = 0;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.state = modifier;
        this.title = title;
        this.index = index;
        this.flags = flags;
    }
}

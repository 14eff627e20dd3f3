package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.MediaInputSheetContentKt;

/**
 * Kind 0 calls playlistToast and returns Unit. Kind 1 forwards p1 and returns whatever f returns.
 */
public final class MediaInputSheetLambda implements vi.e_2 {
    public final int kind;
    public final Object content;
    public final int index;
    public final int flags;

    public MediaInputSheetLambda(int index, int flags, vi.a_2 content) {
        this.kind = 0;
        this.index = index;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        int kind = this.kind;
        int index = this.index;
        Object body = this.content;
        int expanded = this.flags;
        switch (kind) {
            case 0:
            {
                r2.n_2 $composer = (r2.n_2) p0;
                ((Integer) p1).intValue();
                // The low bit of flags is set before the value is passed on. p1 is only unboxed.
                int bits = r2.b_2.I(expanded | 1);
                app.media2.MediaDialogs.playlistToast(index, (vi.a_2) body, $composer, bits);
                break;
            }
            default:
            {
                r2.n_2 $composer = (r2.n_2) p0;
                // Unlike kind 0, this uses the caller's p1 value. A null p1 throws when it is
                // unboxed.
                int bits = (int) ((Integer) p1);
                return MediaInputSheetContentKt.f((String) body, index, expanded, $composer, bits);
            }
        }
        return hi.a0_2.a;
    }

    /**
     * Kind 1 stores its second and third ints in index and flags, in that order.
     */
    public MediaInputSheetLambda(String body, int modifier, int updatedText) {
        this.kind = 1;
        this.content = body;
        this.index = modifier;
        this.flags = updatedText;
    }
}

/*
 * Two restart lambdas sharing one class, chosen by kind. Kind 0 calls MediaDialogs.playlistToast
 * with an index and a Function0. Kind 1 calls the imported MediaInputSheetContentKt.f with a
 * String and two ints. The content field holds the Function0 or the String depending on kind.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.MediaInputSheetContentKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MediaInputSheetLambda implements Function2 {
    public final int kind;
    public final Object content;
    public final int index;
    public final int flags;

    public MediaInputSheetLambda(int index, int flags, Function0 content) {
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
                Composer $composer = (Composer) p0;
                ((Integer) p1).intValue();
                // Kind 0 ignores the incoming changed value apart from unboxing it, and ORs bit 0
                // into the saved flags before conversion.
                int bits = RecomposeScopeImplKt.updateChangedFlags(expanded | 1);
                app.media2.MediaDialogs.playlistToast(index, (Function0) body, $composer, bits);
                break;
            }
            default:
            {
                Composer $composer = (Composer) p0;
                int bits = (int) ((Integer) p1);
                // Kind 1 forwards the caller's changed value untouched, passes the stored flags as
                // a plain third argument and returns f's result instead of Unit.
                return MediaInputSheetContentKt.f((String) body, index, expanded, $composer, bits);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The second and third ints land in index and flags, and reach f in that order.
     */
    public MediaInputSheetLambda(String body, int modifier, int updatedText) {
        this.kind = 1;
        this.content = body;
        this.index = modifier;
        this.flags = updatedText;
    }
}

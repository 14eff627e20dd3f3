/*
 * Restart lambda that replays a single-content composable. Mode 0 calls
 * MediaUtils.EmptyChannelsState, and any other mode calls ComposeRenderer.render. Both receive the
 * stored Function0 and the stored flags with bit 0 set.
 */
package app.media2;

import kotlin.Unit;
import app.coroutines.ComposeRenderer;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenContentLambda8 implements Function2 {
    public final int mode;
    public final Function0 content;
    public final int flags;

    /**
     * The first int is the flags and the second is the mode, the reverse of the field order.
     */
    public ScreenContentLambda8(int i, int i2, Function0 function0) {
        this.mode = i2;
        this.content = function0;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (i) {
            case 0:
                // Both branches touch the Integer only so that null fails; its value is not used.
                num.intValue();
                MediaUtils.EmptyChannelsState(this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            default:
                num.getClass();
                ComposeRenderer.render(this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}

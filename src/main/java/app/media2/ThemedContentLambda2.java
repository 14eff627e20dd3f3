/*
 * A restartable composable body for one channel row. It keeps the channel, an enabled flag and
 * three callbacks, and each time the runtime invokes it with a composer it redraws the row through
 * AuthFormActions. The Integer argument is cast and discarded, and the changed flags are always
 * built from the constant 1.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ThemedContentLambda2 implements Function2 {
    public final int caseId;
    public final boolean enabled;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final Function0 onLongClick;
    public final RayChannel channel;

    public ThemedContentLambda2(RayChannel channel, boolean z, Function0 onClick, Function0 onLongClick, Function0 onDismiss, int i, int i2) {
        this.caseId = i2;
        this.channel = channel;
        this.enabled = z;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // caseId 0 draws the phone list's plain channel row; every other value its header row,
        // with the same channel, flag and three callbacks.
        switch (this.caseId) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Only bit 0 is passed, so ChannelRow gets no per-parameter change hints and must
                // compare every argument itself.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                AuthFormActions.ChannelRow(this.channel, this.enabled, this.onClick, this.onLongClick, this.onDismiss, composer, updateChangedFlags);
                break;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                // Takes the same arguments as ChannelRow above; only the composable drawn differs.
                AuthFormActions.HeaderChannelRow(this.channel, this.enabled, this.onClick, this.onLongClick, this.onDismiss, composer2, updateChangedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}

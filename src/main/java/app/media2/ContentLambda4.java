/*
 * A restartable composable body bound to one channel and three callbacks. When the runtime calls
 * invoke with a composer, it redraws through MediaUtils.ProviderSection for caseId 0, or through
 * AuthHelpers.PlaylistTracks for any other value. Both branches get the same channel, content,
 * onAction and modifier, and the Integer argument is cast and then discarded.
 */
package app.media2;

public final class ContentLambda4 implements kotlin.jvm.functions.Function2 {
    public final int caseId;
    public final kotlin.jvm.functions.Function2 content;
    /**
     * Changed flags from the first call. invoke ORs in bit 0 before passing them through
     * updateChangedFlags, so 6 becomes 7.
     */
    public final int flags;
    public final kotlin.jvm.functions.Function0 onAction;
    public final kotlin.jvm.functions.Function1 modifier;
    public final RayChannel channel;

    /**
     * The last int picks the branch and the one before it becomes flags. The argument order does
     * not match the field order.
     */
    public ContentLambda4(RayChannel channel, kotlin.jvm.functions.Function2 onEvent, kotlin.jvm.functions.Function0 onAction, kotlin.jvm.functions.Function1 onItemClick, int i, int i2) {
        this.caseId = i2;
        this.channel = channel;
        this.content = onEvent;
        this.onAction = onAction;
        this.modifier = onItemClick;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is forced on, so the callee is asked to run again rather than skip on
                // stale per-parameter hints.
                int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MediaUtils.ProviderSection(this.channel, this.content, this.onAction, this.modifier, composer, updateChangedFlags);
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Takes the same arguments as case 0; only the composable called differs.
                AuthHelpers.PlaylistTracks(this.channel, this.content, this.onAction, this.modifier, composer2, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Re-invokes one of two composables, MediaLibraryKt.InfoChip or MediaDialogs.DetailRow, with the
 * same captured String, long, Modifier and click callback. routeKind picks which one runs.
 */
package app.media2;

public final class ComposeRouteZero implements kotlin.jvm.functions.Function2 {
    /**
     * Set from the last constructor argument, not the fifth. new ComposeRouteZero(id, 0L, m, f, 5,
     * 1) stores changed 5 and routeKind 1, which renders DetailRow.
     */
    public final int routeKind;
    public final String routeId;
    public final long flags;
    public final androidx.compose.ui.Modifier mediaSource;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int $$changed;

    public ComposeRouteZero(String str, long j, androidx.compose.ui.Modifier mediaSource, kotlin.jvm.functions.Function0 function0, int i, int i2) {
        this.routeKind = i2;
        this.routeId = str;
        this.flags = j;
        this.mediaSource = mediaSource;
        this.onClick = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 selects InfoChip. Any other value, negative ones included, falls through to
        // DetailRow.
        switch (this.routeKind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                MediaLibraryKt.InfoChip(this.routeId, this.flags, this.mediaSource, this.onClick, composer, changed);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                MediaDialogs.DetailRow(this.routeId, this.flags, this.mediaSource, this.onClick, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

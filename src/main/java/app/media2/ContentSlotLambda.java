/*
 * One Function2(composer, changed) class that serves two calls, told apart by kind, which each
 * constructor sets. Kind 0 calls ImportCounts.MediaItemSlot with a MediaItem and two Function0
 * callbacks. Kind 1 calls the Material3 Checkbox. The three Object fields hold differently typed
 * values for each kind and invoke casts them back. Both branches ignore the incoming changed value
 * apart from its Integer check and pass updateChangedFlags(1).
 */
package app.media2;

public final class ContentSlotLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object content;
    public final boolean showHeader;

    public final boolean isEnabled;

    public final Object action;
    public final Object onClick;

    public ContentSlotLambda(
        MediaItem item,
        boolean showHeader,
        boolean isEnabled,
        kotlin.jvm.functions.Function0 action,
        kotlin.jvm.functions.Function0 onClick,
        final int flags
        ) {
        // Kind 0 stores the MediaItem in content and both callbacks as Function0, which is exactly
        // what the first branch of invoke casts them to.
        this.kind = 0;
        this.content = item;
        this.showHeader = showHeader;
        this.isEnabled = isEnabled;
        this.action = action;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        int kind = this.kind;
        Object action = this.action;
        Object onClick = this.onClick;
        Object item = this.content;
        switch (kind) {
            case 0:
            {
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p0;
                ((Integer) p1).getClass();
                int bits = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                // The casts hold because kind is final and each constructor sets it together with
                // the matching field types.
                app.media2.ImportCounts.MediaItemSlot((MediaItem) item, showHeader, isEnabled, (kotlin.jvm.functions.Function0) action, (kotlin.jvm.functions.Function0) onClick, $composer, bits);
                return kotlin.Unit.INSTANCE;
            }
            default:
            {
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p0;
                ((Integer) p1).getClass();
                int bits = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                // Here showHeader becomes the checked state, content the change callback, action
                // the Modifier, isEnabled the enabled flag and onClick the colors. The null
                // argument is the interaction source, and the trailing 0 is the default mask.
                androidx.compose.material3.CheckboxKt.Checkbox(showHeader, (kotlin.jvm.functions.Function1) item, (androidx.compose.ui.Modifier) action, isEnabled, (androidx.compose.material3.CheckboxColors) onClick, null, $composer, bits, 0);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public ContentSlotLambda(boolean showHeader, kotlin.jvm.functions.Function1 content, androidx.compose.ui.Modifier action, boolean isEnabled, androidx.compose.material3.CheckboxColors onClick, final int flags) {
        // Kind 1 stores content, action and onClick as kotlin.jvm.functions.Function1, androidx.compose.ui.Modifier and androidx.compose.material3.CheckboxColors, and the default
        // branch casts them back to these types.
        this.kind = 1;
        this.showHeader = showHeader;
        this.content = content;
        this.action = action;
        this.isEnabled = isEnabled;
        this.onClick = onClick;
    }
}

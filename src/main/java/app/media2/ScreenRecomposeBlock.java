/*
 * Restart block that redraws one MediaItem with its Modifier: kind 0 calls ImportCounts.itemCard,
 * and any other kind calls MediaDialogs.videoThumbnail. Both pass a fixed flag value through
 * updateChangedFlags rather than flags stored at construction. The composer's incoming int is only
 * checked by a cast.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ScreenRecomposeBlock implements Function2 {
    public final int kind;
    public final MediaItem model;
    public final Modifier style;

    public ScreenRecomposeBlock(MediaItem model, Modifier style, int i, int kind) {
        this.kind = kind;
        this.model = model;
        this.style = style;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int i = this.kind;
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        if (i != 0) {
            // Any non-zero kind, such as 1 or 2, reaches this path.
            int thumbnailFlags = RecomposeScopeImplKt.updateChangedFlags(49);
            MediaDialogs.videoThumbnail(this.model, this.style, composer, thumbnailFlags);
            return Unit.INSTANCE;
        }
        int cardFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        ImportCounts.itemCard(this.model, this.style, composer, cardFlags);
        return Unit.INSTANCE;
    }
}

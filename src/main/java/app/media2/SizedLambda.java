package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Replays PlayableThumbnail with the captured item, size and modifier.
 */
public final class SizedLambda implements Function2 {
    public final MediaItem item;
    public final float size;
    public final Modifier modifier;
    public final int changed;

    public SizedLambda(MediaItem mediaItem, float f, Modifier modifier, int i) {
        this.item = mediaItem;
        this.size = f;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        // Bit 1 is ORed into the captured mask before updating; for example, 4 becomes 5.
        MediaLibraryKt.PlayableThumbnail(this.item, this.size, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

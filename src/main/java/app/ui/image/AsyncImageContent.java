/*
 * Restart block for the async image composable. Compose calls it with a composer and a flags value
 * when the call must run again, and it replays FilterState.asyncImage with every argument captured
 * at construction. The two flag words stored with the call are used instead of the value passed to
 * invoke, which is unboxed but otherwise ignored.
 */
package app.ui.image;

import androidx.compose.ui.layout.ContentScale;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.graphics.ColorFilter;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import coil.request.ImageRequest;

public final class AsyncImageContent implements Function2 {
    /**
     * Flag words from the original call; only these reach the replayed call, not the invoke
     * argument.
     */
    public final int $changed;
    public final int $changed1;
    public final int $filterQuality;
    public final Modifier $modifier;
    public final Function1 $onError;
    public final Function1 $onLoading;
    public final String $contentDescription;
    public final ImageRequest $model;
    public final Alignment $alignment;
    public final ColorFilter $colorFilter;
    public final ContentScale $contentScale;
    public final float $alpha;
    public final boolean $clipToBounds;

    /**
     * Stores the arguments in the order FilterState.asyncImage takes them; librarySegment becomes
     * the content scale.
     */
    public AsyncImageContent(
            ImageRequest imageRequest,
            String contentDescription,
            Modifier modifier,
            Function1 onLoading,
            Function1 onError,
            Alignment alignment,
            ContentScale librarySegment,
            float alpha,
            ColorFilter colorFilter,
            int filterQuality,
            boolean clipToBounds,
            int changed,
            int changed1) {
        this.$model = imageRequest;
        this.$contentDescription = contentDescription;
        this.$modifier = modifier;
        this.$onLoading = onLoading;
        this.$onError = onError;
        this.$alignment = alignment;
        this.$contentScale = librarySegment;
        this.$alpha = alpha;
        this.$colorFilter = colorFilter;
        this.$filterQuality = filterQuality;
        this.$clipToBounds = clipToBounds;
        this.$changed = changed;
        this.$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        Composer composerImpl = (Composer) composer;
        ((Integer) changedArg).intValue();
        // OR-ing 1 sets the low bit of the first word only; both words then pass through
        // updateChangedFlags before the replay.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.$changed1);
        // The argument order must match FilterState.asyncImage exactly, with the composer and the
        // two derived words last.
        FilterState.asyncImage(
                this.$model,
                this.$contentDescription,
                this.$modifier,
                this.$onLoading,
                this.$onError,
                this.$alignment,
                this.$contentScale,
                this.$alpha,
                this.$colorFilter,
                this.$filterQuality,
                this.$clipToBounds,
                composerImpl,
                changed,
                changed2);
        return Unit.INSTANCE;
    }
}

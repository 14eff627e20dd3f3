package app.ui.image;

import app.callbacks.LibrarySegment;

import app.composer.ComposeHelpers;
import app.composer.Composer;

import app.core.Unit;

import app.functions.Function2;
import app.functions.ValueCallback;

import app.graphics.ColorFilter;

import app.ui.Alignment;
import app.ui.Modifier;

/**
 * Replays one asyncImage call when its composition scope restarts. Every argument is captured at
 * construction and passed back unchanged, in the same order.
 */
public final class AsyncImageContent implements Function2 {
    public final int $changed;
    public final int $changed1;
    public final int $filterQuality;
    public final Modifier $modifier;
    public final ValueCallback $onError;
    public final ValueCallback $onLoading;
    public final String $contentDescription;
    public final ImageRequest $model;
    public final Alignment $alignment;
    public final ColorFilter $colorFilter;
    public final LibrarySegment $contentScale;
    public final float $alpha;
    public final boolean $clipToBounds;

    public AsyncImageContent(
            ImageRequest imageRequest,
            String contentDescription,
            Modifier modifier,
            ValueCallback onLoading,
            ValueCallback onError,
            Alignment alignment,
            LibrarySegment librarySegment,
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
        // Bit 1 is always set on the first flags word before normalising. The second word is
        // normalised exactly as captured.
        int changed = ComposeHelpers.updateChangedFlags(this.$changed | 1);
        int changed2 = ComposeHelpers.updateChangedFlags(this.$changed1);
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
        // The result is always Unit. Callers use this only for what it does to the composer.
        return Unit.INSTANCE;
    }
}

/*
 * Restart block shared by two painter composables, chosen by kind. Kind 0 replays
 * FilterState.painterContent with an AsyncImagePainter and a color filter; kind 1 replays
 * FilterState.subcomposeContent with a subcompose scope and a plain Painter. Each constructor
 * fixes the kind and fills the shared fields, and invoke casts them back by kind. The flag word
 * passed to invoke is ignored, and the stored one drives the replay.
 */
package app.ui.image;

import androidx.compose.ui.layout.ContentScale;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.ui.graphics.ColorFilter;

import androidx.compose.ui.graphics.painter.Painter;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import coil.compose.AsyncImagePainter;

public final class PainterLambda implements Function2 {
    /**
     * Flag word from the original call; it is OR-ed with 1 and passed through updateChangedFlags
     * before each replay.
     */
    public final int $total;
    public final int kind;
    public final Modifier $modifier;
    /**
     * Holds the AsyncImagePainter for kind 0 but the PainterNode scope for kind 1.
     */
    public final Object $painter;
    public final String $contentDescription;
    public final Alignment $alignment;
    public final ContentScale $contentScale;
    public final float $alpha;
    /**
     * Holds the ColorFilter for kind 0 but the Painter for kind 1; kind 1 passes no color filter
     * on.
     */
    public final Object $colorFilter;
    public final boolean $clipToBounds;

    public PainterLambda(Modifier modifier, AsyncImagePainter asyncImagePainter, String contentDescription, Alignment alignment, ContentScale librarySegment, float alpha, ColorFilter colorFilter, boolean clipToBounds, int total) {
        this.kind = 0;
        this.$modifier = modifier;
        this.$painter = asyncImagePainter;
        this.$contentDescription = contentDescription;
        this.$alignment = alignment;
        this.$contentScale = librarySegment;
        this.$alpha = alpha;
        this.$colorFilter = colorFilter;
        this.$clipToBounds = clipToBounds;
        this.$total = total;
    }

    public PainterLambda(PainterNode painterNode, Modifier modifier, Painter imagePainter, String contentDescription, Alignment alignment, ContentScale librarySegment, float alpha, boolean clipToBounds, int total) {
        // The painter goes into $colorFilter and the scope into $painter, which the default branch
        // of invoke relies on when it casts.
        this.kind = 1;
        this.$painter = painterNode;
        this.$modifier = modifier;
        this.$colorFilter = imagePainter;
        this.$contentDescription = contentDescription;
        this.$alignment = alignment;
        this.$contentScale = librarySegment;
        this.$alpha = alpha;
        this.$clipToBounds = clipToBounds;
        this.$total = total;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                AsyncImagePainter asyncImagePainter = (AsyncImagePainter) this.$painter;
                ColorFilter colorFilter = (ColorFilter) this.$colorFilter;
                Composer composerImpl = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.$total | 1);
                FilterState.painterContent(this.$modifier, asyncImagePainter, this.$contentDescription, this.$alignment, this.$contentScale, this.$alpha, colorFilter, this.$clipToBounds, composerImpl, changed);
                break;
            // Every kind other than 0 lands here, so fields filled for kind 0 would fail the
            // PainterNode cast.
            default:
                PainterNode filterScope = (PainterNode) this.$painter;
                Painter imagePainter = (Painter) this.$colorFilter;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.$total | 1);
                FilterState.subcomposeContent(filterScope, this.$modifier, imagePainter, this.$contentDescription, this.$alignment, this.$contentScale, this.$alpha, this.$clipToBounds, composer, changed2);
                break;
        }
        return Unit.INSTANCE;
    }
}

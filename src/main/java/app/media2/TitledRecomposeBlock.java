/*
 * Restart block that calls MediaDialogs.searchField again with the fifteen values captured at
 * construction, plus the caller's composer and the stored flags with the lowest bit set. The
 * values are passed in constructor order, so position rather than name decides which searchField
 * parameter each one fills. The field named modifier holds an ImageVector, and the one named
 * textStyle holds a Modifier.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.Shape;

public final class TitledRecomposeBlock implements Function2 {
    public final String title;
    public final Function1 onValueChange;
    public final ImageVector modifier;
    /**
     * The four long values and the three floats are stored as primitives and passed straight
     * through without conversion.
     */
    public final long activeColor;
    public final float cornerRadius;
    public final long inactiveColor;
    public final float borderWidth;
    public final long backgroundColor;
    public final long contentColor;
    public final Modifier textStyle;
    public final long iconColor;
    public final float iconSize;
    public final Shape shape;
    public final Function0 onClick;
    public final Function0 onLongClick;
    /**
     * Flags from the caller's composition that get the lowest bit set before reuse; for example, 0
     * becomes 1 before updateChangedFlags.
     */
    public final int changedFlags;

    public TitledRecomposeBlock(String title, Function1 onValueChange, ImageVector modifier, long activeColor, float cornerRadius, long inactiveColor, float borderWidth, long backgroundColor, long contentColor, Modifier textStyle, long iconColor, float iconSize, Shape shape, Function0 onClick, Function0 onLongClick, int changedFlags) {
        this.title = title;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.activeColor = activeColor;
        this.cornerRadius = cornerRadius;
        this.inactiveColor = inactiveColor;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.textStyle = textStyle;
        this.iconColor = iconColor;
        this.iconSize = iconSize;
        this.shape = shape;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The composer's incoming int is only checked by its cast; the flags handed on come only
        // from changedFlags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        MediaDialogs.searchField(this.title, this.onValueChange, this.modifier, this.activeColor, this.cornerRadius, this.inactiveColor, this.borderWidth, this.backgroundColor, this.contentColor, this.textStyle, this.iconColor, this.iconSize, this.shape, this.onClick, this.onLongClick, composer, changed);
        return Unit.INSTANCE;
    }
}

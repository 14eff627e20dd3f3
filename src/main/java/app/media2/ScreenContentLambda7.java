/*
 * Captures every argument that PlaybackPanels.drawControlsOverlay needs and replays the call when
 * invoked with a Composer, so the overlay can be recomposed later with the same values. The
 * constructor stores its arguments in final fields, and invoke reads them back in constructor
 * order rather than field order.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import java.util.List;
import java.util.Map;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;

public final class ScreenContentLambda7 implements Function2 {
    public final boolean animated;
    public final Function0 content;
    /**
     * The only int field; it is the tenth constructor argument and the tenth argument of
     * drawControlsOverlay.
     */
    public final int contentIndex;
    public final PercentLevel contentState;
    /**
     * The only float field, assigned from the third constructor argument.
     */
    public final float cornerRadius;
    public final long delayMillis;
    /**
     * durationMillis, delayMillis, startOffset and timestamp are the four long fields, taken from
     * j, j2, j3 and j4 in that order.
     */
    public final long durationMillis;
    public final boolean isDarkTheme;
    public final boolean isEnabled;
    public final boolean isError;
    public final boolean isExpanded;
    public final boolean isLoading;
    public final boolean isMuted;
    public final boolean isSeekable;
    public final boolean isSelected;
    public final boolean isVisible;
    /**
     * items and itemMap keep the references given to the constructor, so changes made to those
     * collections elsewhere show up on the next invoke.
     */
    public final List items;
    public final Map itemMap;
    public final Function0 onCancel;
    public final Function0 onClick;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final Function0 onLongClick;
    public final Function0 onNext;
    /**
     * onPlayPause is a Function1, unlike the Function0 callbacks around it, and is the last
     * captured value passed to drawControlsOverlay.
     */
    public final Function1 onPlayPause;
    public final Function0 onPrevious;
    public final Function0 onRetry;
    public final Function0 onSwipe;
    public final Function1 onValueChange;
    public final Function1 onSelectionChange;
    public final boolean showDivider;
    public final boolean showFooter;
    public final boolean showHeader;
    public final boolean showProgress;
    public final long startOffset;
    public final ThemeConfig themeConfig;
    public final long timestamp;
    /**
     * Holds the Modifier given as the first constructor argument; it is also the first argument of
     * drawControlsOverlay.
     */
    public final Modifier screenScope;
    /**
     * onSeek is a Function1 placed between isSeekable and onRetry in the call.
     */
    public final Function1 onSeek;

    /**
     * The parameter order differs from the field declaration order. Many parameters share a type
     * (boolean, long, Function0, Function1), so swapped arguments at a call site still compile.
     */
    public ScreenContentLambda7(Modifier modifier, boolean z, float f, boolean z2, boolean z3, boolean z4, PercentLevel percentLevel, boolean z5, ThemeConfig themeConfig, int i, boolean z6, long j, long j2, long j3, boolean z7, boolean z8, boolean z9, long j4, boolean z10, boolean z11, List list, Map map, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, Function1 valueCallback, Function1 valueCallback2, Function0 function07, boolean z12, boolean z13, Function0 function08, Function0 function09, boolean z14, Function1 valueCallback3, Function0 function010, Function1 valueCallback4, int i2) {
        // Assignments run in parameter order; to add or move a value, change the parameter list,
        // this block and the call in invoke together.
        this.screenScope = modifier;
        this.isDarkTheme = z;
        this.cornerRadius = f;
        this.showHeader = z2;
        this.showFooter = z3;
        this.isEnabled = z4;
        this.contentState = percentLevel;
        this.showDivider = z5;
        this.themeConfig = themeConfig;
        this.contentIndex = i;
        this.animated = z6;
        this.durationMillis = j;
        this.delayMillis = j2;
        this.startOffset = j3;
        this.isVisible = z7;
        this.isExpanded = z8;
        this.isSelected = z9;
        this.timestamp = j4;
        this.isLoading = z10;
        this.isError = z11;
        this.items = list;
        this.itemMap = map;
        this.onClick = function0;
        this.onLongClick = function02;
        this.onDismiss = function03;
        this.onConfirm = function04;
        this.onCancel = function05;
        this.onSwipe = function06;
        this.onValueChange = valueCallback;
        this.onSelectionChange = valueCallback2;
        this.content = function07;
        this.showProgress = z12;
        this.isMuted = z13;
        this.onPrevious = function08;
        this.onNext = function09;
        this.isSeekable = z14;
        this.onSeek = valueCallback3;
        this.onRetry = function010;
        this.onPlayPause = valueCallback4;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer; any other type fails with ClassCastException before the
        // overlay is drawn.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Arguments follow drawControlsOverlay's parameter order, not the field order. The last
        // value is always RecomposeScopeImplKt.updateChangedFlags(1), whatever Integer was passed in.
        PlaybackPanels.drawControlsOverlay(this.screenScope, this.isDarkTheme, this.cornerRadius, this.showHeader, this.showFooter, this.isEnabled, this.contentState, this.showDivider, this.themeConfig, this.contentIndex, this.animated, this.durationMillis, this.delayMillis, this.startOffset, this.isVisible, this.isExpanded, this.isSelected, this.timestamp, this.isLoading, this.isError, this.items, this.itemMap, this.onClick, this.onLongClick, this.onDismiss, this.onConfirm, this.onCancel, this.onSwipe, this.onValueChange, this.onSelectionChange, this.content, this.showProgress, this.isMuted, this.onPrevious, this.onNext, this.isSeekable, this.onSeek, this.onRetry, this.onPlayPause, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}

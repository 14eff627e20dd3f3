/*
 * Applies the current subtitle look to a media3 PlayerView's SubtitleView each time it is invoked.
 * Every setting is read from the captured Compose states at call time, so invoking it after a
 * change pushes the new values. If the PlayerView state is null or the view has no SubtitleView,
 * nothing happens.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class SubtitleStyleApplier implements Function0 {
    public final float bottomPaddingFraction;
    public final MutableFloatState startFont;
    public final MutableFloatState midFont;
    public final MutableFloatState endFont;
    public final MutableState edgeTypeState;
    public final MutableState hasBackground;
    public final MutableState playerView;


    public final MutableState textSize;
    public final MutableState typefaceState;


    public SubtitleStyleApplier(MutableState playerView, float bottomPaddingFraction, MutableState textSize, MutableState typefaceState, MutableFloatState startFont, MutableFloatState midFont, MutableFloatState endFont, MutableState hasBackground, MutableState edgeTypeState) {
        this.playerView = playerView;
        this.bottomPaddingFraction = bottomPaddingFraction;
        this.textSize = textSize;
        this.typefaceState = typefaceState;
        this.startFont = startFont;
        this.midFont = midFont;
        this.endFont = endFont;
        this.hasBackground = hasBackground;
        this.edgeTypeState = edgeTypeState;
    }

    @Override
    public final Object invoke() {
        androidx.media3.ui.PlayerView view = (androidx.media3.ui.PlayerView) this.playerView.getValue();
        if (view != null) {
            androidx.media3.ui.SubtitleView subtitleView = view.getSubtitleView();
            if (subtitleView != null) {
                // Embedded cue styles are turned off so the style set below is the one shown.
                subtitleView.setApplyEmbeddedStyles(false);
                float floatValue = ((java.lang.Number) this.textSize.getValue()).floatValue();
                android.content.Context context = subtitleView.getContext();
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the stored size is converted from sp to
                // pixels; at a scaled density of 2.0, 16 sp becomes 32 px. System resources are
                // used when the view has no context. setFixedTextSize then takes unit 0,
                // COMPLEX_UNIT_PX, so the pixel value is used as is.
                float applyDimension = android.util.TypedValue.applyDimension(2, floatValue, (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics());
                subtitleView.setFixedTextSize(0, applyDimension);
                subtitleView.setBottomPaddingFraction(this.bottomPaddingFraction);
                // The foreground is the SubtitleColor from typefaceState, resolved with the three
                // float states. The background is black at alpha 185 of 255 when hasBackground is
                // true, else 0, which is fully transparent. Window color and edge type are 0, edge
                // color -16777216 is opaque black, and the typeface comes from the SubtitleFont in
                // edgeTypeState.
                subtitleView.setStyle(new androidx.media3.ui.CaptionStyleCompat(SubtitleColor.toArgb(((SubtitleColor) this.typefaceState.getValue()).resolve(this.startFont.getFloatValue(), this.midFont.getFloatValue(), this.endFont.getFloatValue())), ((java.lang.Boolean) this.hasBackground.getValue()).booleanValue() ? android.graphics.Color.argb(185, 0, 0, 0) : 0, 0, 0, -16777216, ((SubtitleFont) this.edgeTypeState.getValue()).typeface));

            }
        }
        return Unit.INSTANCE;

    }
}

/*
 * Callback that receives a SubtitleView and applies the user's subtitle settings and current cues
 * to it on every call. Size, colour, background, font and playback position come from Compose
 * state. Embedded stream styles are turned off so these settings take effect. Cues come from the
 * sidecar provider at the current position when it has a key; otherwise one plain cue is built
 * from the remote subtitle track, or none.
 */
package app.media2

import androidx.compose.ui.graphics.toArgb
import androidx.media3.ui.CaptionStyleCompat
import android.graphics.Color
import android.util.TypedValue
import androidx.media3.ui.SubtitleView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.media3.common.text.Cue

class SubtitleStyler(
    val bottomPaddingFraction: Float,
    val cueProvider: DashSidecarState,
    val subtitleTrack: RemoteSubtitleCue?,
    val textSizeState: MutableState<*>,
    val styleSource: MutableState<*>,
    val colorR: MutableFloatState,
    val colorG: MutableFloatState,
    val colorB: MutableFloatState,
    val hasBackground: MutableState<*>,
    val edgeStyle: MutableState<*>,
    val positionState: MutableLongState,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Any argument other than a SubtitleView fails here with ClassCastException.
        val subtitleView = p1 as SubtitleView
        subtitleView.setApplyEmbeddedStyles(false)
        val sp = (textSizeState.value as Number).toFloat()
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        subtitleView.setBottomPaddingFraction(bottomPaddingFraction)
        // The window colour is transparent and the edge type argument is Color.TRANSPARENT, which
        // is 0 or EDGE_TYPE_NONE, so the black edge colour draws nothing.
        subtitleView.setStyle(
            CaptionStyleCompat(
                (styleSource.value as SubtitleColor).resolve(
                    (colorR as MutableFloatState).floatValue,
                    (colorG as MutableFloatState).floatValue,
                    (colorB as MutableFloatState).floatValue,
                ).toArgb(),
                if (hasBackground.value as Boolean) Color.argb(185, 0, 0, 0) else Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.BLACK,
                (edgeStyle.value as SubtitleFont).typeface,
            ),
        )
        val cues = if (cueProvider.key != null) {
            cueProvider.cues((positionState as MutableLongState).longValue)
        } else {
            val raw = subtitleTrack
            // Negative Float.MAX_VALUE and Int.MIN_VALUE are Cue's DIMEN_UNSET and TYPE_UNSET, so
            // the view's default placement applies and only the track text is set.
            val categoryCue =
                if (raw != null) listOf(
                    Cue(
                        raw.text,
                        null, null, null,
                        -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE,
                        -3.4028235E38f, Int.MIN_VALUE, Int.MIN_VALUE,
                        -3.4028235E38f, -3.4028235E38f, -3.4028235E38f,
                        false, Color.BLACK, Int.MIN_VALUE, 0.0f, 0,
                    ),
                ) else null
            categoryCue ?: emptyList()
        }
        // An empty list clears any cues already shown.
        subtitleView.setCues(cues)
        return Unit
    }
}

@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.media2

import androidx.media3.ui.CaptionStyleCompat
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.runtime.MutableState
import android.graphics.Color
import android.graphics.Typeface
import androidx.media3.common.text.Cue
import androidx.media3.ui.SubtitleView
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.AccessibilityAction

class SubtitleViewStyler(
    private val dimmed: Boolean,
    private val cuesHolder: Any?,
    private val styleHolder: Any?,
    private val fontHolder: Any?,
    private val paddingHolder: Any?,
    private val stateHolder: Any?,
    private val actionHolder: Any?,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                // Holder types depend on mode, so each cast holds only for its branch.
                val cues = cuesHolder as List<Cue>
                val subtitleView = o as SubtitleView
                // Embedded styles are off so the colours set below win over styling carried in the
                // cues.
                subtitleView.setApplyEmbeddedStyles(false)
                // The size is a fraction of view height: an intValue of 100 gives 0.0305, about 3% of the
                // height.
                subtitleView.setFractionalTextSize((styleHolder as MutableIntState).intValue * 0.0305f / 100f)
                // fontHolder, when not dimmed, takes precedence over paddingHolder; with neither
                // set the lowest padding, 0.054, applies.
                subtitleView.setBottomPaddingFraction(
                    if ((fontHolder as MutableState<Boolean>).value && !dimmed) 0.17f else if ((paddingHolder as MutableState<Boolean>).value) 0.13f else 0.054f,
                )
                subtitleView.setStyle(
                    CaptionStyleCompat(
                        parseColorOrTransparent((stateHolder as MutableState<String>).value),
                        parseColorOrTransparent((actionHolder as MutableState<String>).value),
                        Color.TRANSPARENT,
                        2,
                        Color.BLACK,
                        Typeface.DEFAULT_BOLD,
                    ),
                )
                subtitleView.setCues(cues)
            }
            else -> {
                // The sheet's accessibility actions: Dismiss, and Expand or Collapse, only while
                // dimmed. Its body reads the sheet's anchors, which material3 keeps internal, so the
                // library's own lambda runs it (Expand is MultiActionLambda2 kind 18).
                libraryLambda(
                    "androidx.compose.material3.ModalBottomSheetKt\$ModalBottomSheetContent\$7\$2\$1",
                    "invoke\$lambda\$7\$lambda\$6",
                    dimmed, cuesHolder as SheetState, styleHolder as String, fontHolder as String, paddingHolder as String,
                    stateHolder as () -> Unit, actionHolder as CoroutineScope, o as SemanticsPropertyReceiver,
                )
            }
        }
    }
}

/** A colour string such as "#FFFFFF", or transparent when it doesn't parse. */
private fun parseColorOrTransparent(value: String): Int =
    runCatching { Color.parseColor(value) }.getOrDefault(Color.TRANSPARENT)

/** Calls a library's own lambda body, which the library keeps private. */
private fun libraryLambda(className: String, name: String, vararg args: Any?): Any? =
    Class.forName(className).declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(null, *args)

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
                // All casts run before the dimmed check, so a holder of the wrong type throws even
                // when nothing is added.
                val scrollState = cuesHolder as SheetState
                val uiState = scrollState.d
                val string = styleHolder as String
                val string2 = fontHolder as String
                val string3 = paddingHolder as String
                val function0 = stateHolder as () -> Unit
                val filterJob = actionHolder as CoroutineScope
                val recentSearches = o as SemanticsPropertyReceiver
                // Nothing is added unless dimmed is true.
                if (!dimmed) {
                    return
                }
                (recentSearches as SemanticsConfiguration).set(
                    SemanticsActions.Dismiss,
                    AccessibilityAction(string, DelegatingAction(function0, 22)),
                )
                // At most one of the s or t actions is added; t only when PartiallyExpanded is a
                // key of uiState.e().a.
                if ((uiState.g as MutableState<Any?>).value as SheetValue == SheetValue.PartiallyExpanded) {
                    val androidImageLoader = MultiActionLambda2(18, scrollState, filterJob, scrollState)
                    (recentSearches as SemanticsConfiguration).set(SemanticsActions.Expand, AccessibilityAction(string2, androidImageLoader))
                } else {
                    if (!uiState.e().a.containsKey(SheetValue.PartiallyExpanded)) {
                        return
                    }
                    val resultPagerData = SwitchedTask(26, scrollState, filterJob)
                    (recentSearches as SemanticsConfiguration).set(SemanticsActions.Collapse, AccessibilityAction(string3, resultPagerData))
                }
            }
        }
    }
}
